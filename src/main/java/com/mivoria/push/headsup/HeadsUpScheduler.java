/*
 * Holds the rotating order of notification styles and the timer that keeps the latest heads-up
 * notification posted. setOrder fills the queue, showNext shows the style at the head and moves it
 * to the back, and HeadsUpNotifier calls showOnTop after each post. The shared interrupted and
 * deleted flags stop the running timer at its next tick.
 */
package com.mivoria.push.headsup;

import android.app.NotificationManager;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.cs.bd.commerce.util.LogUtils;

import java.util.LinkedList;
import java.util.Queue;

public class HeadsUpScheduler {
    private static final String TAG = "heads_up_ntf";

    /**
     * Styles 1 to 7 in display order; with 2-1-3 the shown styles run 2, 1, 3, 2 and so on.
     */
    private final static Queue<Integer> styleQueue = new LinkedList<>();
    private static CountDownTimer countDownTimer;
    public static String normalChannelId = "lucky_one_normal_channel";
    public static String headsUpChannelId = "lucky_one_heads_up_channel";
    public static int normalNotificationId = Integer.MAX_VALUE - 2;
    public static int headsUpNotificationId = Integer.MAX_VALUE - 3;

    public static boolean interrupted = false;
    public static boolean deleted = false;

    private static String order = "";
    public static String lastOrder = "";

    static {
        setOrder(order);
    }

    /** Default: loop
     * @param order "2-1-3-..." */
    public static void setOrder(String order) {
        // A null or empty order keeps the existing queue. Each dash-separated token is parsed as
        // an int, a non-numeric token throws NumberFormatException, and values outside 1 to 7 are
        // dropped, so 2-9-3 queues 2 and 3.
        HeadsUpScheduler.order = order;
        if (!TextUtils.isEmpty(order)) {
            styleQueue.clear();

            String[] styles = order.split("-");
            for (String style: styles) {
                int styleInt = Integer.parseInt(style);
                if (styleInt >= 1 && styleInt <= 7) {
                    styleQueue.add(styleInt);
                }
            }
        }
        LogUtils.v(TAG, "order:" + styleQueue.toString());
    }

    public static void showNext() {
        if (!styleQueue.isEmpty()) {
            // Rotates rather than consumes, so the order repeats without another setOrder call.
            Integer style = styleQueue.remove();
            styleQueue.add(style);

            LogUtils.v(TAG, String.format("", style));

            // 发通知
            HeadsUpNotifier.show(style);
        } // 否则空闲
    }

    public static void showOnTop(NotificationCompat.Builder builder, NotificationManager notificationManager) {
        LogUtils.v(TAG, "在通知栏置顶通知");

        interrupted = false;
        deleted = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            LogUtils.v(TAG, "取消上个置顶通知计时器");
        }

        // Later re-posts of the same builder then replace the notification without sounding or
        // alerting again.
        builder.setOnlyAlertOnce(true);

        long minute = 10L;
        LogUtils.v(TAG, String.format("", minute));
        countDownTimer = new CountDownTimer(946080000000L, 10 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                LogUtils.v(TAG, String.format("", minute, interrupted, deleted));

                // A flag set elsewhere ends the loop; otherwise the same notification is re-posted
                // every 10 seconds under the fixed tag and id.
                if (interrupted || deleted) {
                    cancel();
                    LogUtils.v(TAG, "");
                } else {
                    notificationManager.notify("lucky_one_heads_up",
                            headsUpNotificationId,
                            builder.build());
                    LogUtils.v(TAG, "");
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }
}
