// Stand-in for the app maker's SDK screen helper: screen size read from an activity's display.
package com.cs.bd.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * init(activity) reads the activity's current display metrics (call it again after a rotation);
 * getScreenWidth reads them itself when init has not run yet.
 */
public final class ScreenUtils {

    private static volatile int screenWidth;

    private ScreenUtils() {
    }

    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    /** Width in pixels of the screen the activity is on. */
    public static int getScreenWidth(Activity activity) {
        if (screenWidth <= 0) {
            init(activity);
        }
        return screenWidth;
    }
}
