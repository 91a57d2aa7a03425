/*
 * Converts dp to pixels and reads the screen width, both from the system display metrics.
 */
package com.mivoria.util;

import android.content.res.Resources;

/**
 * dp与px的换算，以及屏幕尺寸
 */
public class ScreenUtil {

    public static int dpToPx(float dp) {
        // For example, at density 2.75, 3 dp is 8.25 and rounds to 8 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp2px(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp(int dp) {
        return dpToPx((float) dp);
    }

    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
