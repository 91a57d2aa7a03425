/*
 * Builds the persistent notification shown by the foreground service. It creates a high-importance
 * channel on Android O and above, picks a custom RemoteViews layout by API level, and wires six
 * clickable areas. Each area opens an activity with from_persistent_ntf=true and an entrance code
 * from "1" to "6" so the target knows what was tapped. Every call recreates the channel and all
 * PendingIntents with no caching, so it can run on each refresh.
 */
package com.mivoria.push.foreground;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.mivoria.application.LuckyApplication;
import com.mivoria.push.util.PushSettings;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.cash.CashOutActivity;
import com.mivoria.ui.slot.SlotActivity;

import scratch.spin.raffle.luckyone.win.R;

public class PersistentNtfFactory {
    /**
     * A channel's settings are fixed once it is created, so changing this id makes build create a
     * new channel rather than alter the existing one.
     */
    public static String channelId = "lucky_channel_persistent";
    /**
     * Used as the foreground notification id. The service posts with it on every refresh, so the
     * notification is replaced rather than stacked.
     */
    public static int notificationId = Integer.MAX_VALUE;

    /**
     * Calling createNotificationChannel with an id that already exists adds no second channel, so
     * running this on every build does not multiply channels.
     */
    private static void createChannel() {
        Context context = LuckyApplication.getContext();
        // Channels exist only from API 26; on older versions the priority set in build decides how
        // the notification alerts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "MivoRia";
            String description = "Persistent Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    public static Notification build() {
        Context context = LuckyApplication.getApplicationInstance();
        createChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.logo_icon)
                .setShowWhen(false)
        ;

        builder.setGroup("ntf_group_persistent");
        RemoteViews remoteViews;
        // API 27 and below, or 31 and above, use the compatible layout plus its styling; API 28 to
        // 30 use the plain layout.
        if (PushSettings.needsCompatLayout()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_persistent_compatible);
            PushSettings.applyCompatStyle(builder, remoteViews);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_persistent);
        }

        bindClickIntents(remoteViews);
        builder.setCustomContentView(remoteViews);

        // PRIORITY_HIGH takes effect below API 26, where there are no channels.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // setOnlyAlertOnce and setSilent keep the service's ten-second re-posts from sounding or
        // vibrating again.
        builder.setOnlyAlertOnce(true);
        builder.setSilent(true);

        return builder.build();
    }

    private static void bindClickIntents(RemoteViews remoteViews) {
        // Each target gets its own request code. PendingIntents for the same component that differ
        // only in extras otherwise match, and FLAG_UPDATE_CURRENT would overwrite one's extras
        // with another's. Scratch, one-line and dice all open MainActivity and differ only by tab
        // 0, 8 and 7.
        remoteViews.setOnClickPendingIntent(R.id.ll_scratch, pendingActivity(mainActivityIntent(false, 0, "1"), 1111));
        remoteViews.setOnClickPendingIntent(R.id.ll_one_line, pendingActivity(mainActivityIntent(false, 8, "2"), 1119));
        remoteViews.setOnClickPendingIntent(R.id.ll_dice, pendingActivity(mainActivityIntent(false, 7, "3"), 1118));
        remoteViews.setOnClickPendingIntent(R.id.ll_slot, pendingActivity(slotIntent(), 1114));

        remoteViews.setOnClickPendingIntent(R.id.ll_cash_out, pendingActivity(cashOutIntent(), 2222));
        // taskPage=true puts to_daily_task and skips main_tab, so the -1 position never reaches
        // the intent.
        remoteViews.setOnClickPendingIntent(R.id.ll_daily_task, pendingActivity(mainActivityIntent(true, -1, "6"), 2223));
    }

    private static Intent mainActivityIntent(boolean taskPage, int position, String cliEntrance) {
        Application appCxt = LuckyApplication.getApplicationInstance();
        Intent resultIntent = new Intent(appCxt, MainActivity.class);
        resultIntent.putExtra("from_persistent_ntf", true);
        resultIntent.putExtra("persistent_ntf_cli_entrance", cliEntrance);
        if (taskPage) {
            resultIntent.putExtra("to_daily_task", true);
        } else {
            resultIntent.putExtra("main_tab", position);
        }
        return resultIntent;
    }

    private static Intent slotIntent() {
        Application appCxt = LuckyApplication.getApplicationInstance();
        Intent intent = new Intent(appCxt, SlotActivity.class);
        intent.putExtra("from_persistent_ntf", true);
        intent.putExtra("persistent_ntf_cli_entrance", "4");
        return intent;
    }

    private static Intent cashOutIntent() {
        Application appCxt = LuckyApplication.getApplicationInstance();
        Intent cashOutIntent = new Intent(appCxt, CashOutActivity.class);
        cashOutIntent.putExtra("from_persistent_ntf", true);
        cashOutIntent.putExtra("persistent_ntf_cli_entrance", "5");
        cashOutIntent.putExtra("key_cash_out_type", 1);
        return cashOutIntent;
    }

    private static PendingIntent pendingActivity(Intent intent, int requestCode) {
        Application appCxt = LuckyApplication.getApplicationInstance();
        // Flags come from PushSettings: FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE on API 23 and
        // above.
        return PendingIntent.getActivity(appCxt, requestCode, intent, PushSettings.getPendingIntentFlags());
    }

}
