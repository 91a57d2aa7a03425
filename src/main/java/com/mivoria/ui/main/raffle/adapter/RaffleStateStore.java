/*
 * Stores the raffle's daily free-draw state in the "Raffle_state" preferences: the last open time,
 * the free-hours and free-day flags, and the redeem count. Two in-memory pending flags track
 * whether each free flag has been consumed since startup or since the last day change.
 * checkDayChanged re-arms both flags and resets the count on a new calendar day. The consume
 * methods then hand out each stored flag once.
 */
package com.mivoria.ui.main.raffle.adapter;

import android.content.SharedPreferences;

import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.util.event.Events;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RaffleStateStore {

    private static volatile RaffleStateStore instance;
    private SharedPreferences prefs;
    /**
     * Days are compared as yyyy/MM/dd strings in the default time zone, so any change of calendar
     * date counts as a new day, even one minute after midnight.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy/MM/dd-HH");

    /**
     * Both start as true, so after each process start the stored free flags are available to
     * consume again once.
     */
    public boolean freeHoursPending = true;
    public boolean freeDayPending = true;

    public static RaffleStateStore getInstance() {
        if (instance == null) {
            synchronized (RaffleStateStore.class) {
                if (instance == null) {
                    instance = new RaffleStateStore();
                }
            }
        }
        return instance;
    }

    private RaffleStateStore() {
        prefs = ConfigStore.getPreferences("Raffle_state");
    }

    /**
     * 是否新的一天，或免费状态还没有更新到界面展示过
     */
    public boolean isNewDay() {
        // With no stored last_open, the default of 0 formats as the epoch date, so the first run
        // counts as a new day.
        boolean dayChanged = !dayFormat.format(new Date(getLastOpen())).equals(dayFormat.format(new Date(System.currentTimeMillis())));
        if (!dayChanged && (freeHoursPending || freeDayPending)) {
            //日期未变化，但免费状态还没有更新到界面展示过
            dayChanged = true;
        }
        return dayChanged;
    }

    /**
     * 新的一天：1.刷新今天日期存到lastOpen  2.显示免费抽奖状态改为true  3.兑换次数置0
     */
    boolean checkDayChanged() {
        // Reads the previous date before updateLastOpen overwrites it; in the reverse order, this
        // method would never detect a change.
        String lastOpen = dayFormat.format(new Date(getLastOpen()));
        String today = dayFormat.format(new Date(System.currentTimeMillis()));
        updateLastOpen();
        boolean newDay = !lastOpen.equals(today);
        if (newDay) {
            freeHoursPending = true;
            freeDayPending = true;
            setFreeHours(true);
            setFreeDay(true);
            resetRedeemCount();
        }
        return newDay;
    }

    /**
     * 现在的时间存到 last_open
     */
    public void updateLastOpen() {
        prefs.edit().putLong("last_open", System.currentTimeMillis()).apply();
    }

    /**
     * 上次打开的时间
     */
    public long getLastOpen() {
        return prefs.getLong("last_open", 0);
    }

    /**
     * 消费了小时免费次数(仅在一天的最开始消费一次)
     */
    public boolean consumeFreeHours() {
        // Only the first call per instance or new day returns the stored flag. Later calls return false.
        if (freeHoursPending) {
            freeHoursPending = false;
            // Returns the persisted flag, which may be false, while the pending flag is cleared
            // either way.
            return isFreeHours();
        }
        return false;
    }

    /**
     * 消费了天免费次数(仅在一天的最开始消费一次)
     */
    public boolean consumeFreeDay() {
        if (freeDayPending) {
            freeDayPending = false;
            return isFreeDay();
        }
        return false;
    }

    public boolean isFreeHours() {
        return prefs.getBoolean("freeHours", false);
    }

    /**
     * 小时免费次数状态
     *
     * @param freeHours true：有；否则：没有
     */
    public void setFreeHours(boolean freeHours) {
        // Reads the day flag before writing, and posts UpdateEvent when clearing hours while the
        // day flag is already false, so both free draws are now gone.
        if (!freeHours && !isFreeDay()) {
            Events.UpdateEvent.post();
        }
        prefs.edit().putBoolean("freeHours", freeHours).apply();
    }

    public void clearFreeHours() {
        setFreeHours(false);
    }

    public void clearFreeDay() {
        setFreeDay(false);
    }

    /**
     * 天免费次数状态
     *
     * @return true：有；否则：没有
     */
    private boolean isFreeDay() {
        return prefs.getBoolean("freeDay", false);
    }

    /**
     * 天免费次数状态
     */
    private void setFreeDay(boolean freeDay) {
        // Mirrors setFreeHours: clearing the day flag while the hours flag is false posts
        // UpdateEvent.
        if (!freeDay && !isFreeHours()) {
            Events.UpdateEvent.post();
        }
        prefs.edit().putBoolean("freeDay", freeDay).apply();
    }

    /**
     * 兑换次数+1
     */
    public void incrementRedeemCount() {
        // Reads and writes in two steps; apply() updates the in-memory preferences at once, so an
        // immediate getRedeemCount sees the new value.
        prefs.edit().putInt("redeem_count", prefs.getInt("redeem_count", 0) + 1).apply();
    }

    public int getRedeemCount() {
        return prefs.getInt("redeem_count", 0);
    }

    /**
     * 新的一天：兑换次数置0
     */
    public void resetRedeemCount() {
        prefs.edit().putInt("redeem_count", 0).apply();
    }
}
