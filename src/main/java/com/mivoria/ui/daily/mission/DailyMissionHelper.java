/*
 * Process-wide singleton that builds the day's MissionRegistry and publishes it through LiveData.
 * The first non-null user info triggers prepareData. It uses the stored load time to either load
 * the saved mission state or reset it for a new day, then schedules itself again for the next day
 * start on the main thread. Pages read getMissionData and hand edited registries back through
 * publishMissions, which saves before posting.
 */
package com.mivoria.ui.daily.mission;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.data.model.UserInfo;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.TimeUtils;

/**
 * 数据加载
 */

public class DailyMissionHelper {

    private static final String TAG = "DailyMissionHelper";

    private final MutableLiveData<MissionRegistry> missionData = new MutableLiveData<>();
    /**
     * Set once from the first non-null UserInfo and never replaced, so every later server time is
     * read from this object.
     */
    private ServerTimeAware userInfo;

    private DailyMissionHelper() {
        // observeForever has no lifecycle owner, so this observer lives as long as the singleton
        // does.
        UserInfoManager.getInstance().getUserInfo().observeForever(DailyMissionHelper.this::onUserInfoChanged);
    }


    private void onUserInfoChanged(UserInfo userInfo) {
        if (this.userInfo == null && userInfo != null) {
            this.userInfo = userInfo;
            prepareData();
        }
    }

    /**
     * volatile together with the second null check inside the lock keeps two threads from each
     * building an instance.
     */
    private static volatile DailyMissionHelper instance;

    public static DailyMissionHelper getInstance() {
        if (instance == null) {
            synchronized (DailyMissionHelper.class) {
                if (instance == null) {
                    instance = new DailyMissionHelper();
                }
            }
        }
        return instance;
    }

    public LiveData<MissionRegistry> getMissionData() {
        return missionData;
    }

    private void prepareData() {
        PrefsHub.getDailyMissionPrefs().setFirstLoadTimeIfAbsent(userInfo.getServerTime());
        MissionRegistry registry = new MissionRegistry(userInfo);
        // A value of -1 means no load time has been stored yet.
        long firstLoadTime = PrefsHub.getDailyMissionPrefs().getLastLoadTime();
        long currentTime = userInfo.getServerTime();
        if (firstLoadTime == -1) {
            LuckyLog.debug(TAG, "prepare: 首次加载，保存当前加载时间");
            PrefsHub.getDailyMissionPrefs().setLastLoadTime(currentTime);
            registry.loadFromSource();
        } else if (TimeUtils.getInstance().isDifferentDay(firstLoadTime, currentTime)) {
            LuckyLog.debug(TAG, "prepare: 当前为新的一天，重置数据");
            PrefsHub.getDailyMissionPrefs().setLastLoadTime(currentTime);
            registry.resetAll();
        } else {
            LuckyLog.debug(TAG, "prepare: 非首次进入，加载数据");
            registry.loadFromSource();
        }
        scheduleReset();
        missionData.postValue(registry);
    }

    private void scheduleReset() {
        long currentTime = userInfo.getServerTime();
        // 86400000 ms is one day, so the next call lands at the start of the following day: at 3
        // hours past day start, waitTime is 21 hours, which is 75600000 ms.
        long secondDayStartTime = TimeUtils.getInstance().getDayStart(currentTime) + 86400000L;
        long waitTime = secondDayStartTime - currentTime;
        LuckyLog.debug(TAG, "prepareResetTask: 距离第二天还有" + waitTime + "毫秒");
        // prepareData calls scheduleReset again, so each run chains the next day's reset.
        ThreadMode2.mainThread.executeDelayed(DailyMissionHelper.this::prepareData, waitTime);
    }

    public void publishMissions(MissionRegistry registry) {
        refreshMissions(registry);
        // postValue delivers on the main thread; if several posts arrive before delivery,
        // observers see only the last one.
        missionData.postValue(registry);
    }

    /**
     * Saves without notifying observers; publishMissions is the path that also makes pages redraw.
     */
    public void refreshMissions(MissionRegistry registry) {
        registry.saveToSource();
    }
}
