// Stand-in for the app maker's SDK screen helper: screen size read from an activity's display.
package com.cs.bd.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * init(activity) reads the activity's current display metrics; getScreenWidth reads them again
 * when no init happened yet, so it also follows a rotation once init is called again.
 */
public final class ScreenUtils {

    private static volatile int screenWidth;
    private static volatile int screenHeight;

    private ScreenUtils() {
    }

    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** Width in pixels of the screen the activity is on. */
    public static int getScreenWidth(Activity activity) {
        if (screenWidth <= 0) {
            init(activity);
        }
        return screenWidth;
    }
}
