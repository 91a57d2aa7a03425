// Stand-in for the app maker's commerce SDK alarm: in-process one-shot/repeating alarms by id.
package com.cs.bd.commerce.util;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * A group of alarms keyed by int id. Listeners run on the main thread.
 *
 * The callers (the 8-hour A/B refresh and the 12-hour ad-count reset) register again on every
 * start and hand in-memory listeners, so alarms need not outlive the process. On API 24+ they go
 * through AlarmManager's listener form (elapsed-realtime clock, so they keep time through deep
 * sleep, and wake the device when asked); below 24 a main-Looper Handler is used.
 */
public class CustomAlarm {

    public interface OnAlarmListener {
        void onAlarm(int alarmId);
    }

    private final Context context;
    private final String name;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Entry> entries = new HashMap<>();

    CustomAlarm(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Fires first after triggerDelay ms (a negative delay fires at once), then every interval ms;
     * an interval of 0 or less makes it one-shot. An alarm already set under this id is replaced.
     */
    public void alarmRepeat(int alarmId, long triggerDelay, long interval, boolean wakeup,
                            OnAlarmListener listener) {
        if (listener == null) {
            return;
        }
        Entry entry = new Entry(alarmId, interval, wakeup, listener);
        synchronized (entries) {
            Entry old = entries.put(alarmId, entry);
            if (old != null) {
                old.cancel();
            }
        }
        entry.schedule(Math.max(0L, triggerDelay));
    }

    /** Cancels the alarm of this id if one is set (the callers spell the name this way). */
    public void cancelAarm(int alarmId) {
        Entry old;
        synchronized (entries) {
            old = entries.remove(alarmId);
        }
        if (old != null) {
            old.cancel();
        }
    }

    private final class Entry implements Runnable {
        final int id;
        final long interval;
        final boolean wakeup;
        final OnAlarmListener listener;
        volatile boolean cancelled;
        Object platformListener;

        Entry(int id, long interval, boolean wakeup, OnAlarmListener listener) {
            this.id = id;
            this.interval = interval;
            this.wakeup = wakeup;
            this.listener = listener;
        }

        void schedule(long delay) {
            if (cancelled) {
                return;
            }
            AlarmManager am = Build.VERSION.SDK_INT >= 24
                    ? (AlarmManager) context.getSystemService(Context.ALARM_SERVICE) : null;
            if (am != null) {
                AlarmManager.OnAlarmListener l = this::run;
                platformListener = l;
                int type = wakeup ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME;
                am.set(type, SystemClock.elapsedRealtime() + delay, name + "#" + id, l, mainHandler);
            } else {
                mainHandler.postDelayed(this, delay);
            }
        }

        void cancel() {
            cancelled = true;
            mainHandler.removeCallbacks(this);
            if (Build.VERSION.SDK_INT >= 24 && platformListener != null) {
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (am != null) {
                    am.cancel((AlarmManager.OnAlarmListener) platformListener);
                }
            }
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            if (interval > 0) {
                schedule(interval);
            } else {
                synchronized (entries) {
                    if (entries.get(id) == this) {
                        entries.remove(id);
                    }
                }
            }
            listener.onAlarm(id);
        }
    }
}
