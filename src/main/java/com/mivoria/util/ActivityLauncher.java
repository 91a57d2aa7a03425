/*
 * Starts an activity from any context, adding the new-task flag the platform requires outside an
 * activity.
 */
package com.mivoria.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 启动Activity；不是从Activity启动时补上NEW_TASK标记
 */
public class ActivityLauncher {

    public static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // This changes the caller's intent itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
