/*
 * Device and API-level queries used when building notifications: notification permission, screen
 * and lock state, PendingIntent flags, and which layout and styling the persistent notification
 * needs. applyCompatStyle combines the layout tweaks for old versions with the
 * manufacturer-specific icon and colour.
 */
package com.mivoria.push.util;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.mivoria.application.LuckyApplication;

import java.util.Locale;

import scratch.spin.raffle.luckyone.win.R;

public class PushSettings {

    public static boolean areNotificationsEnabled2() {
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(LuckyApplication.getContext());
        return managerCompat.areNotificationsEnabled();
    }

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) LuckyApplication.getContext().getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as the screen being off.
        return pm != null && pm.isScreenOn();
    }

    public static boolean isScreenLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) LuckyApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is shown.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static int getPendingIntentFlags() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23. API 31 and above require an explicit mutability
            // flag, which this supplies.
            result = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            result = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return result;
    }

    public static boolean needsCompatLayout() {
        // True on API 27 and below and on 31 and above; API 29, for example, gives false and gets
        // the plain layout.
        return Build.VERSION.SDK_INT <= 27 || Build.VERSION.SDK_INT >= 31;
    }

    public static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT <= 27;
    }

    public static void applyManufacturerStyle(NotificationCompat.Builder builder) {

        String brand = Build.MANUFACTURER;
        // Only manufacturer "google", matched case-insensitively, gets the alternate icon and
        // colour; other brands keep the defaults.
        if (brand.toLowerCase(Locale.getDefault()).equals("google")) {
            builder.setSmallIcon(R.mipmap.app_icon_support_google_phone)
                    .setColor(Color.parseColor("#67dbc2"));
        }
    }

    /**
     * 针对 8.1 及以下的机型做适配。
     */
    public static void applyCompatStyle(NotificationCompat.Builder builder, RemoteViews remoteViews) {
        // On API 27 and below, the custom view is wrapped in the system decoration and its root
        // padding is removed. On 31 and above, only the manufacturer style applies.
        if (PushSettings.isLegacyAndroid()) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            remoteViews.setViewPadding(R.id.root, 0, 0, 0, 0);
        }

        applyManufacturerStyle(builder);
    }
}
