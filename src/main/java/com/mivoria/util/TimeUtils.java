/*
 * Computes day and week starts in AppConfig's time zone and filters repeated clicks. The static
 * methods hold the calendar logic. The singleton's instance methods add the app time zone and
 * compare days through those statics.
 */
package com.mivoria.util;

import android.os.SystemClock;

import com.mivoria.data.AppConfig;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日期计算（按应用时区的自然日、自然周）和防重复点击
 */
public class TimeUtils {

    private static final long CLICK_INTERVAL = 500L;
    private static final TimeUtils INSTANCE = new TimeUtils();
    /**
     * Shared by every caller, so a tap on one button can make a tap on another count as fast.
     */
    private static long lastClickTime;

    public static TimeUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 距上次点击不到500毫秒时返回true，调用方应忽略这次点击
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call (lastClickTime still 0) is never fast. Every call moves the mark,
        // rejected ones too: taps at 1000, 1300 and 1900 ms give false, true, false.
        boolean fast = lastClickTime > 0 && now - lastClickTime < CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static long getDayStart(long time, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(time);
        return getStartOfDay(calendar, calendar.getTimeZone());
    }

    /**
     * 所在自然周第一天（按默认地区的周首日）的零点
     */
    public static long getWeekStart(long time) {
        Calendar calendar = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        calendar.setTimeInMillis(getDayStart(time, calendar.getTimeZone()));
        // The first day of the week comes from the default locale's calendar rules.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        // If setting the weekday lands after time, stepping back one week keeps the result at or
        // before it.
        if (calendar.getTimeInMillis() > time) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return calendar.getTimeInMillis();
    }

    private static long getStartOfDay(Calendar source, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        // Copying into a new calendar leaves the caller's calendar unchanged.
        calendar.setTimeInMillis(source.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public long getDayStart(long time) {
        return getDayStart(time, AppConfig.getInstance().getTimeZone());
    }

    public long getDayStart(Calendar calendar) {
        return getStartOfDay(calendar, calendar.getTimeZone());
    }

    public long getStartOfDay(Calendar calendar) {
        return getDayStart(calendar);
    }

    public boolean isDifferentDay(long time1, long time2) {
        // Both times are cut to midnight in the app time zone, so 23:59 and 00:01 of the next day
        // differ.
        return getDayStart(time1) != getDayStart(time2);
    }

    /**
     * Same test as isDifferentDay; the order of the two times does not matter.
     */
    public boolean isNewDay(long lastTime, long now) {
        return isDifferentDay(lastTime, now);
    }
}
