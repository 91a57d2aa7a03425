/*
 * Keeps a server timestamp together with the device's elapsed-realtime reading at the moment it
 * was stored. The current server time is derived by adding the elapsed time since then.
 * getServerCalendar and getDayStart view that time in the AppConfig time zone, and getDayStart
 * caches the start of the current day. propagateTimestamp sets one timestamp on a bean, or
 * recursively on every aware element of a collection.
 */
package com.mivoria.data.model;

import android.os.SystemClock;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;
import com.mivoria.data.AppConfig;
import com.mivoria.util.TimeUtils;

import app.core2.JsonModel;

import java.util.Calendar;
import java.util.Collection;
import java.util.TimeZone;

public class ServerTimeBean extends JsonModel implements ServerTimeAware {
    @SerializedName("timestamp")
    private long timestamp;
    /**
     * 客户端开机以来的毫秒数
     */
    @SerializedName("bootTimestamp")
    private long bootTimestamp;
    /**
     * Transient, so it is neither written to nor read from JSON.
     */
    transient private long cachedDayStart = -1;

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so the
        // derived server time does not move when the device clock is changed.
        this.bootTimestamp = SystemClock.elapsedRealtime();
    }

    /**
     * The server time this bean was received at.
     */
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getServerTime() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // For timestamp 1,000,000, bootTimestamp 5,000 and a current elapsedRealtime of 8,000, the
        // result is 1,003,000.
        long localServerDiff = elapsedRealtime - bootTimestamp;
        return timestamp + localServerDiff;
    }

    @Override
    public Calendar getServerCalendar() {
        Calendar instance = Calendar.getInstance(AppConfig.getInstance().getTimeZone());
        instance.setTimeInMillis(getServerTime());
        return instance;
    }

    public long getDayStart() {
        long serverTime = getServerTime();
        // The <= 0 test treats both the initial -1 and 0 as unset. Otherwise the cached start is
        // kept until server time is a full day past it.
        if (cachedDayStart <= 0 || serverTime - cachedDayStart >= DateUtils.DAY_IN_MILLIS) {
            TimeZone timeZone = AppConfig.getInstance().getTimeZone();
            cachedDayStart = TimeUtils.getDayStart(serverTime, timeZone);
        }
        return cachedDayStart;
    }

    public static void propagateTimestamp(Object target, long timestamp) {
        if (target instanceof ServerTimeAware) {
            ((ServerTimeAware) target).setTimestamp(timestamp);
        } else if (target instanceof Collection) {
            Collection collection = (Collection) target;
            if (!collection.isEmpty()) {
                for (Object t : collection) {
                    propagateTimestamp(t, timestamp);
                }
            }
        }
    }
}
