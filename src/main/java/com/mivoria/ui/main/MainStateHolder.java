/*
 * Process-wide holder of LiveData for main screen state: top bar visibility, tab bar visibility,
 * selected tab and scratch visibility. Every setter uses postValue, so setters can be called from
 * any thread. Observers receive the change later on the main thread, and several quick posts may
 * collapse into the last value.
 */
package com.mivoria.ui.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class MainStateHolder {
    private static volatile MainStateHolder instance;

    /**
     * Uses double-checked locking on the volatile field so that only one instance is created when
     * threads race.
     */
    public static MainStateHolder getInstance() {
        if (instance == null) {
            synchronized (MainStateHolder.class) {
                if (instance == null) {
                    instance = new MainStateHolder();
                }
            }
        }
        return instance;
    }

    private MainStateHolder() {
    }

    private final MutableLiveData<Boolean> topBarVisible = new MutableLiveData<>();
    /**
     * This field is also public as a MutableLiveData. getTabBarVisible returns this same object,
     * typed read-only.
     */
    public final MutableLiveData<Boolean> tabBarVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedTab = new MutableLiveData<>();
    private MutableLiveData<Boolean> scratchVisible = new MutableLiveData<>();

    public LiveData<Boolean> getTopBarVisible() {
        return topBarVisible;
    }

    /**
     * Until the posted value is dispatched, getTopBarVisible().getValue() still returns the
     * previous value.
     */
    public void setTopBarVisible(boolean visible) {
        topBarVisible.postValue(visible);
    }

    public LiveData<Boolean> getTabBarVisible() {
        return tabBarVisible;
    }

    public void setTabBarVisible(boolean visible) {
        tabBarVisible.postValue(visible);
    }

    public LiveData<Integer> getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int tab) {
        selectedTab.postValue(tab);
    }

    public LiveData<Boolean> getScratchVisible() {
        return scratchVisible;
    }

    public void setScratchVisible(boolean visible) {
        scratchVisible.postValue(visible);
    }
}
