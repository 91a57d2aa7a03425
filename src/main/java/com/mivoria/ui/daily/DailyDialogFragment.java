/*
 * Full-screen dialog that hosts the daily pages. A factory records which entrance opened it and
 * whether missions or sign-in comes first, and onViewCreated then shows that page through a
 * FragmentSwitcher over the child fragment manager. Pages call showFragment to swap the container
 * content, and currentFragment holds the page to replace next. A restored instance dismisses
 * itself instead of rebuilding, and a static flag is set while a dialog view exists.
 */
package com.mivoria.ui.daily;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivoria.data.config2.PrefsHub;
import com.mivoria.ui.daily.mission.MissionFragment;
import com.mivoria.ui.daily.sign.SignFragment;
import com.mivoria.ui.dialog.FullscreenDialogFragment;
import com.mivoria.widget.TopBarView;

import app.proxy.FragmentSwitcher;

import scratch.spin.raffle.luckyone.win.R;

public class DailyDialogFragment extends FullscreenDialogFragment {

    /**
     * Static, so one value is shared by every instance: true from onViewCreated until
     * onDestroyView.
     */
    public static boolean isVisibleToUser;

    /**
     * The page currently in the container; it is handed to the switcher so it can be replaced,
     * then overwritten with the switcher's result.
     */
    Fragment currentFragment;
    FragmentSwitcher fragmentSwitcher;


    /**
     * Each factory sets only its own entrance, so the other getter falls back to its default. For
     * example, newMissionDialog(ctx, 1) gives isShowing() 1 and getIndex() 4.
     */
    @NonNull
    public static DailyDialogFragment newSignDialog(@NonNull Context context, int entrance) {
        DailyDialogFragment dialog = new DailyDialogFragment();
        dialog.getArgs().putInt("sign_entrance", entrance);
        dialog.getArgs().putBoolean("show_mission", false);
        return dialog;
    }

    @NonNull
    public static DailyDialogFragment newMissionDialog(@NonNull Context context, int entrance) {
        DailyDialogFragment dialog = new DailyDialogFragment();
        dialog.getArgs().putInt("mission_entrance", entrance);
        dialog.getArgs().putBoolean("show_mission", true);
        return dialog;
    }

    public int getIndex() {
        return getArgs().getInt("sign_entrance", 4);
    }

    public int isShowing() {
        return getArgs().getInt("mission_entrance", 3);
    }

    public boolean shouldShowMission() {
        return getArgs().getBoolean("show_mission", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A dialog recreated from saved state closes at once rather than rebuilding its pages;
            // onViewCreated also skips the initial page in that case.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_daily, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isVisibleToUser = true;
        TopBarView topBar = view.findViewById(R.id.view_dailyFrag_topBar);
        topBar.hideBackButton();
        topBar.observeInfo(getViewLifecycleOwner(), true);
        // Recreated with each view, so it always wraps the current child fragment manager.
        fragmentSwitcher = new FragmentSwitcher(getChildFragmentManager());
        if (savedInstanceState == null) {
            // Only a fresh creation picks the first page; shouldShowMission defaults to false, so
            // a dialog built without a factory opens SignFragment.
            showFragment(shouldShowMission() ? MissionFragment.class : SignFragment.class);
        }
        // Sign preferences refresh each time the view is created.
        PrefsHub.getSignPrefs().refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isVisibleToUser = false;
    }

    public void showFragment(Class<? extends Fragment> clazz) {
        // Needs onViewCreated to have run first, because fragmentSwitcher is null before then.
        currentFragment = fragmentSwitcher.showFragment(R.id.daily_fragment_container, currentFragment, clazz);
    }
}
