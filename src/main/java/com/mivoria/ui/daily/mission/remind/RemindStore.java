/*
 * Process-wide holder of the mission whose reminder should be shown. selectMission looks up a
 * mission by id in DailyMissionHelper's current registry and posts it to the LiveData that
 * RemindInjector observes.
 */
package com.mivoria.ui.daily.mission.remind;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mivoria.data.AppConfig;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.daily.mission.model.MissionType;

/**
 * 当前正在展示的任务信息
 */
public class RemindStore {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile RemindStore INSTANCE = null;

    //将要展示的任务
    private final MutableLiveData<MissionType> missions = new MutableLiveData<>();

    private RemindStore() {
    }

    public static RemindStore getInstance() {
        if (INSTANCE == null) {
            synchronized (RemindStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RemindStore();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取最新任务信息
     */
    public LiveData<MissionType> getMissions() {
        return missions;
    }

    /**
     * Does nothing unless the config reports a paid channel, the registry is loaded and it has
     * that id. postValue may be called from any thread; if several posts land before main-thread
     * delivery, only the last one is delivered.
     */
    public void selectMission(int missionId) {
        if (!AppConfig.getInstance().isFromPaidChannel()) {
            return;
        }

        MissionRegistry registry = DailyMissionHelper.getInstance().getMissionData().getValue();
        MissionType missionType = registry != null ? registry.findById(missionId) : null;
        if (missionType != null) {
            missions.postValue(missionType);
        }
    }
}
