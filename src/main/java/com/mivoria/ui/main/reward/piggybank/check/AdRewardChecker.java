package com.mivoria.ui.main.reward.piggybank.check;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic for the daily piggy-bank and ad counters, on the device clock and time zone.
 * A day runs from local midnight to the next midnight.
 */
public final class AdRewardChecker {

    private AdRewardChecker() {
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Local midnight that starts the day of the given time. */
    public static long dayStartOf(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** Local midnight that started today. */
    public static long dayStartMillis() {
        return dayStartOf(getCurrentTime());
    }

    /** Today, as the midnight that started it; this is what a daily record stores. */
    public static long today() {
        return dayStartMillis();
    }

    /** The next local midnight, when the daily counters reset. */
    public static long getNextResetTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dayStartMillis());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis();
    }

    public static boolean isToday(long millis) {
        return dayStartOf(millis) == dayStartMillis();
    }

    /** True when the given time falls on the day before today. */
    public static boolean isYesterday(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dayStartMillis());
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return dayStartOf(millis) == cal.getTimeInMillis();
    }

    /** A daily record is still usable only on the day it was written. */
    public static boolean isAvailable(long recordTime) {
        return isToday(recordTime);
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
