/*
 * Receives the broadcast fired when the heads-up notification is swiped away and sets
 * HeadsUpScheduler.deleted, which makes the scheduler's timer stop re-posting on its next tick.
 * createDeleteIntent builds this explicit broadcast, which HeadsUpNotifier attaches as the delete
 * intent.
 */
package com.mivoria.push.headsup;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivoria.application.LuckyApplication;
import com.mivoria.push.util.PushSettings;

public class HeadsUpNtfReceiver extends BroadcastReceiver {
    private static final String ACTION_DELETE_NOTIFICATION = "action_delete_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_DELETE_NOTIFICATION.equals(action)) {
            // 置顶通知已被侧滑删除
            HeadsUpScheduler.deleted = true;
        }
    }

    /**
     * Create a PendingIntent for receiver onReceive, when notification deleted.
     */
    public static PendingIntent createDeleteIntent(int requestCode) {
        Context context = LuckyApplication.getContext();

        // The intent names this class directly, so only this receiver gets the broadcast, and the
        // action lets onReceive ignore anything else.
        Intent intent = new Intent(context, HeadsUpNtfReceiver.class);
        intent.setAction(ACTION_DELETE_NOTIFICATION);
        return PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                PushSettings.getPendingIntentFlags());
    }
}
