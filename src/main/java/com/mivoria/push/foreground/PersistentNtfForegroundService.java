/*
 * Keeps the persistent notification on screen as a foreground service. Below Android 12,
 * startIfAllowed starts the service directly. On 12 and above it starts only when the app is
 * foreground and the service is not already running. If the app is in the background it sets
 * needsRestart, and ForegroundTracker starts the service on the next return to the foreground.
 * Each start command builds the notification, promotes the service, reports a show event on
 * success, and re-posts the notification every ten seconds on a timer that onDestroy cancels.
 */
package com.mivoria.push.foreground;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.application.LuckyApplication;
import com.mivoria.push.util.AppStateUtil;
import com.mivoria.analytics.AnalyticsEvent;
import com.mivoria.analytics.LuckyStatistics;

public class PersistentNtfForegroundService extends Service {

    /**
     * Shared with ForegroundTracker, which clears it and retries on the next foreground
     * transition. It is set here when a start is refused in the background and when
     * startForeground throws.
     */
    public static boolean needsRestart;

    public static PersistentNtfForegroundService instance;

    public static void startIfAllowed() {

        // From Android 12, starting foreground services from the background is restricted, hence
        // the foreground check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            boolean appInForeground = AppStateUtil.isAppForeground();
            boolean serviceRunning = AppStateUtil.isServiceRunning("PersistentNtfForegroundService");
            boolean allowedToStart = appInForeground && !serviceRunning;
            LogUtils.v("persistent_ntf", String.format("%s 可以启动? :%s,在前台:%s,当前没有正在运行：%s", "PersistentNtfForegroundService", allowedToStart, appInForeground, !serviceRunning));
            // If the app is foreground but the service is already running, neither branch fires,
            // so nothing is started or deferred.
            if (allowedToStart) {
                startService();
            } else if (!appInForeground) {
                // Start once the app comes to the foreground
                needsRestart = true;
            }
        } else {
            startService();
        }
    }

    private static void startService() {
        Context ctx = LuckyApplication.getContext();
        Intent intent = new Intent(ctx, PersistentNtfForegroundService.class);
        try {
            // A plain startService; the service promotes itself in onStartCommand. Exceptions are
            // printed and swallowed, and needsRestart is left unchanged.
            ctx.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so a repeated start rebuilds the notification and replaces
        // the running timer.
        showNotification();

        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification() {
        Notification ntf = PersistentNtfFactory.build();
        boolean success = startForegroundSafely(ntf);
        if (success) {
            // The show event is reported once per successful start, not on each refresh tick.
            LuckyStatistics.upload(LuckyStatistics.builder(AnalyticsEvent.PushEventType.local_push_show.name()).build());
            startPeriodicUpdate(ntf);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        super.onDestroy();
    }

    private boolean startForegroundSafely(Notification notification) {
        boolean success = true;
        try {
            startForeground(PersistentNtfFactory.notificationId, notification);
        } catch (Exception e) {
            // Try again when the app comes to the foreground
            needsRestart = true;

            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Static, so startPeriodicUpdate in a new service instance cancels a timer left by an earlier
     * one.
     */
    private static CountDownTimer updateTimer;

    private void startPeriodicUpdate(Notification notification) {
        if (updateTimer != null) updateTimer.cancel();
        // The total of 1,261,440,000,000 ms is 40 × 365 days, so the timer effectively never
        // finishes; it ticks every 10,000 ms.
        updateTimer = new CountDownTimer(1261440000000L, 10000L) {
            @Override
            public void onTick(long l) {
                LogUtils.v("persistent_ntf", String.format("%s s 时间到,置顶push更新", 10L));
                // Re-posting under the same notificationId updates the existing notification. A
                // failure here sets needsRestart, but the timer keeps running.
                startForegroundSafely(notification);
            }

            @Override
            public void onFinish() {
            }
        };
        updateTimer.start();
    }
}
