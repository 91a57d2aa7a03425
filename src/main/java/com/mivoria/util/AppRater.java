/*
 * Opens this app's store listing, trying the store app's scheme first and then a web page.
 */
package com.mivoria.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 去应用商店给应用评分
 */
public class AppRater {

    public static void rate(Context context) {
        openStore(context);
    }

    /**
     * 打开本应用的商店页面；没有商店应用时打开网页
     */
    public static void openStore(Context context) {
        String packageName = context.getPackageName();
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the store
            // scheme, which sends control to the web fallback.
            ActivityLauncher.launch(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // If no browser exists either, this second launch throws to the caller.
            ActivityLauncher.launch(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
