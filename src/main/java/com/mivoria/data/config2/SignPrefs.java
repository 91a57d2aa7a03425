/*
 * Keeps sign-in and scratch-card values in the config_sign_v1 file: a per-day scratch counter tied
 * to the user's day start, the time the sign-in screen was last opened, the number of signed days
 * and the last sign day.
 */
package com.mivoria.data.config2;

import com.mivoria.application.LuckyApplication;
import com.mivoria.data.model.UserInfo;
import com.mivoria.util.TimeUtils;

public class SignPrefs extends PrefsBase {

    private static volatile SignPrefs instance;

    /**
     * Package-private and reached through PrefsHub. Double-checked locking on the volatile field
     * creates a single instance.
     */
    static SignPrefs getInstance() {
        if (instance == null) {
            synchronized (SignPrefs.class) {
                if (instance == null) {
                    instance = new SignPrefs();
                }
            }
        }

        return instance;
    }

    private SignPrefs() {
        super(LuckyApplication.getContext(), "config_sign_v1");
    }

    // 刮刮乐计时相关
    public int incrementScratchTimes(UserInfo userInfo) {
        long dayStart = userInfo.getDayStart();
        long scratchToday = this.store.getLong("scratch_today_start", -1);
        // The count continues only when the stored start falls on the same day as the user's day
        // start; otherwise it restarts. Example: 4 scratches stored for yesterday gives 1 today,
        // and 4 stored for today gives 5.
        int count = !TimeUtils.getInstance().isDifferentDay(dayStart, scratchToday) ? this.store.getInt("today_scratch_times", 0) : 0;

        count++;

        this.store.putInt("today_scratch_times", count);
        // Rewriting the day start moves the counter onto the new day after a day change.
        this.store.putLong("scratch_today_start", dayStart);

        return count;
    }

    /**
     * Counts a finished scratch and returns the day's count so far.
     */
    public int getScratchCount(UserInfo userInfo) {
        // Every call stores a new count, so this is not a read-only query.
        return incrementScratchTimes(userInfo);
    }

    /**
     * Marks that the sign-in screen was opened.
     */
    public void refresh() {
        recordSignActivityStart();
    }

    public void recordSignActivityStart() {

        // Uses the device clock, not the server time that the scratch counter uses.
        store.putLong("last_start_sign_activity_timestamp", System.currentTimeMillis());
    }

    public void setSignDayCount(int count) {
        store.putInt("sign_day_count", count);
    }

    public int getSignDayCount() {
        return store.getInt("sign_day_count", 0);
    }

    public void setLastSignDayTime(long timestamp) {
        store.putLong("last_sign_day_time", timestamp);
    }

    public long getLastSignDayTime() {
        // -1 means no sign-in day has been stored.
        return store.getLong("last_sign_day_time", -1);
    }

}
