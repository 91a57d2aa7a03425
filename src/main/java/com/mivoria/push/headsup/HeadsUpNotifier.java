/*
 * Builds and posts one heads-up notification for a numbered style, then keeps it in place through
 * HeadsUpScheduler. show picks a custom layout, fills it with the style's icon and texts, and
 * hands a builder to postNotification. postNotification moves the builder to the high-importance
 * heads-up channel, wires the tap and delete intents, posts under a fixed tag and id, and starts
 * the periodic re-post. Because the tag and id never change, each new push replaces the previous
 * one rather than stacking.
 */
package com.mivoria.push.headsup;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.application.LuckyApplication;
import com.mivoria.push.util.AppStateUtil;
import com.mivoria.push.util.PushSettings;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.cash.CashOutActivity;
import com.mivoria.ui.main.collection.CollectionActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import scratch.spin.raffle.luckyone.win.R;

public class HeadsUpNotifier {

    /**
     * Styles 1 to 7 get their own icon and texts; any other value keeps the layout's defaults but
     * is still posted, counted and re-posted.
     */
    public static void show(int style) {

        Context context = LuckyApplication.getContext();

        // When the settings check reports notifications off, nothing is built, counted or
        // scheduled, and the scheduler's timer is left as it was.
        if (!PushSettings.areNotificationsEnabled2()) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = createBuilder(context, style);

        RemoteViews contentView;
        // The compatible layout is used for every style when the settings ask for it; only the
        // other branch sets the time text.
        if (PushSettings.needsCompatLayout()) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_heads_up_compatible);

            PushSettings.applyCompatStyle(builder, contentView);
        } else {
            // Only style 1 gets its own layout; setStyleContent then writes to the same view ids
            // whichever layout was picked.
            if (style == 1) {
                contentView = new RemoteViews(context.getPackageName(), R.layout.notification_heads_up_style1);
            } else {
                contentView = new RemoteViews(context.getPackageName(), R.layout.notification_heads_up);
            }

            contentView.setTextViewText(R.id.tv_time, new SimpleDateFormat("").format(new Date()));
        }
        setStyleContent(style, contentView);

        // One RemoteViews serves as both the heads-up view and the collapsed content, so the
        // pop-up and the shade entry look alike.
        builder.setCustomHeadsUpContentView(contentView);
        builder.setContent(contentView);

        postNotification(builder, notificationManager, contentView, style);
    }

    /**
     * Style 1 hides the title and shows its text as a 14sp black description instead. Styles 2 to
     * 7 only swap the icon and set the title, description and button text from localized strings.
     */
    private static void setStyleContent(int style, RemoteViews contentView) {
        switch (style) {
            case 1:
                contentView.setImageViewResource(R.id.iv_ic, R.drawable.persistent_ntf_daily_task);
                contentView.setViewVisibility(R.id.tv_title, View.GONE);
                contentView.setTextViewTextSize(R.id.tv_desc, TypedValue.COMPLEX_UNIT_SP, 14.0F);
                contentView.setTextColor(R.id.tv_desc, Color.BLACK);
                contentView.setTextViewText(R.id.tv_desc, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style1_title));
                contentView.setTextViewText(R.id.tv_btn, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style1_btn));
                break;
            case 2:
                contentView.setImageViewResource(R.id.iv_ic, R.drawable.persistent_ntf_cash_out);
                contentView.setTextViewText(R.id.tv_title, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style2_title));
                contentView.setTextViewText(R.id.tv_desc, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style2_desc));
                contentView.setTextViewText(R.id.tv_btn, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style2_btn));
                break;
            case 3:
                contentView.setImageViewResource(R.id.iv_ic, R.drawable.persistent_ntf_one_line);
                contentView.setTextViewText(R.id.tv_title, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style3_title));
                contentView.setTextViewText(R.id.tv_desc, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style3_desc));
                contentView.setTextViewText(R.id.tv_btn, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style3_btn));
                break;
            case 4:
                contentView.setImageViewResource(R.id.iv_ic, R.drawable.heads_up_ntf_collect_frag);
                contentView.setTextViewText(R.id.tv_title, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style4_title));
                contentView.setTextViewText(R.id.tv_desc, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style4_desc));
                contentView.setTextViewText(R.id.tv_btn, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style4_btn));
                break;
            case 5:
                contentView.setImageViewResource(R.id.iv_ic, R.drawable.persistent_ntf_dice);
                contentView.setTextViewText(R.id.tv_title, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style5_title));
                contentView.setTextViewText(R.id.tv_desc, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style5_desc));
                contentView.setTextViewText(R.id.tv_btn, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style5_btn));
                break;
            case 6:
                contentView.setImageViewResource(R.id.iv_ic, R.drawable.heads_up_ntf_snatch_money);
                contentView.setTextViewText(R.id.tv_title, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style6_title));
                contentView.setTextViewText(R.id.tv_desc, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style6_desc));
                contentView.setTextViewText(R.id.tv_btn, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style6_btn));
                break;
            case 7:
                contentView.setImageViewResource(R.id.iv_ic, R.drawable.persistent_ntf_scratch);
                contentView.setTextViewText(R.id.tv_title, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style7_title));
                contentView.setTextViewText(R.id.tv_desc, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style7_desc));
                contentView.setTextViewText(R.id.tv_btn, AppStateUtil.getLocalizedString(R.string.heads_up_ntf_style7_btn));
                break;
        }
    }

    /**
     * Returns a builder with common settings but no content; the channel chosen here is overridden
     * later in postNotification. On Android O and later, when the app also targets O or later, it
     * registers the normal channel with default importance and builds on it. Otherwise it uses the
     * channel-less constructor with low priority.
     */
    private static NotificationCompat.Builder createBuilder(Context context, int style) {

        NotificationCompat.Builder builder = null;

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            CharSequence name = "MivoRia";
            String channelId = HeadsUpScheduler.normalChannelId;
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Application Notification");
            // Creating a channel whose id already exists does not change its importance, so
            // repeated calls leave the existing channel as it is.
            notificationManager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
            builder.setPriority(Notification.PRIORITY_LOW);
        }

        // Auto-cancel removes the notification from the shade once its content intent is tapped.
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.logo_icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        return builder;
    }

    /**
     * Completes and posts the notification, then hands the same builder to the scheduler so later
     * re-posts carry identical content and intents.
     */
    private static void postNotification(NotificationCompat.Builder builder,
                                         NotificationManager notificationManager,
                                         RemoteViews contentView,
                                         int style) {

        // Unlike createBuilder, this checks only the device version. On O and later the builder
        // always ends on the high-importance heads-up channel, which a pop-up requires. On older
        // devices, high priority replaces the low priority set earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "MivoRia";
            String channelId = HeadsUpScheduler.headsUpChannelId;
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Application Notification");
            notificationManager.createNotificationChannel(channel);

            builder.setChannelId(channelId);
        } else {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        applyContentIntent(builder, style);

        // Swiping the notification away fires this broadcast, whose receiver sets
        // HeadsUpScheduler.deleted so the re-post timer stops.
        builder.setDeleteIntent(HeadsUpNtfReceiver.createDeleteIntent(HeadsUpScheduler.headsUpNotificationId));

        CharSequence tickerText = "";
        builder.setTicker(tickerText, contentView);

        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        builder.setGroup("ntf_group_heads_up");

        // Posting with the fixed tag and id replaces any notification this class showed before.
        notificationManager.notify("lucky_one_heads_up",
                HeadsUpScheduler.headsUpNotificationId,
                builder.build());
        LuckyStatistics.notiPushShow(String.valueOf(style));

        // Starts or restarts the periodic re-post of this builder, resetting the interrupted and
        // deleted flags first.
        HeadsUpScheduler.showOnTop(builder, notificationManager);
        HeadsUpPushManager.recordPush();
    }

    /**
     * Style 2 opens the cash-out screen, style 4 the collection screen, and every other value the
     * main screen. Intents for the same screen share a request code and component. The flags from
     * PushSettings.getPendingIntentFlags therefore decide whether a later push's extras replace
     * those of the existing pending intent.
     */
    private static void applyContentIntent(NotificationCompat.Builder builder, int style) {
        if (style == 2) {
            builder.setContentIntent(createActivityPendingIntent(HeadsUpScheduler.headsUpNotificationId, createCashOutIntent(style)));
        } else if (style == 4) {
            builder.setContentIntent(createActivityPendingIntent(HeadsUpScheduler.headsUpNotificationId, createCollectionIntent(style)));
        } else {
            builder.setContentIntent(createActivityPendingIntent(HeadsUpScheduler.headsUpNotificationId, createMainIntent(style)));
        }
    }

    private static PendingIntent createActivityPendingIntent(int requestCode, Intent intent) {
        return PendingIntent.getActivity(LuckyApplication.getContext(),
                requestCode,
                intent,
                PushSettings.getPendingIntentFlags());
    }

    /**
     * Marks the launch as coming from this notification, passes the style to the target screen,
     * and sets cash-out type 1.
     */
    private static Intent createCashOutIntent(int style) {
        Application application = LuckyApplication.getApplicationInstance();

        Intent intent = new Intent(application, CashOutActivity.class);
        intent.putExtra("from_heads_up_ntf", true);
        intent.putExtra("push_style_id", style);
        intent.putExtra("key_cash_out_type", 1);
        return intent;
    }

    /**
     * Adds the same source and style markers as the cash-out intent, plus an entrance value of 1
     * for the collection screen.
     */
    private static Intent createCollectionIntent(int style) {
        Application application = LuckyApplication.getApplicationInstance();

        Intent intent = new Intent(application, CollectionActivity.class);
        intent.putExtra("from_heads_up_ntf", true);

        intent.putExtra("push_style_id", style);
        intent.putExtra("entrance", 1);
        return intent;
    }

    /**
     * Only styles 1, 3, 5, 6 and 7 add a target. Style 1 asks for the reward dialog, and the
     * others pick a main tab; for example, style 3 passes main_tab 8 and style 7 passes 0. Any
     * other style opens the main screen with just the source and style extras.
     */
    private static Intent createMainIntent(int style) {
        Application application = LuckyApplication.getApplicationInstance();

        Intent intent = new Intent(application, MainActivity.class);
        intent.putExtra("from_heads_up_ntf", true);
        intent.putExtra("push_style_id", style);

        switch (style) {
            case 1:
                intent.putExtra("show_reward_dialog", true);
                break;
            case 3:
                intent.putExtra("main_tab", 8);
                break;
            case 5:
                intent.putExtra("main_tab", 7);
                break;
            case 6:
                intent.putExtra("main_tab", 6);
                break;
            case 7:
                intent.putExtra("main_tab", 0);
                break;
        }
        return intent;
    }
}
