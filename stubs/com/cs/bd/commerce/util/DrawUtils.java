// Stand-in for the app maker's commerce SDK drawing helper: dp to px with a density taken from a context.
package com.cs.bd.commerce.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dip2px uses the density last read by resetDensity, or the system density before any reset
 * (callers convert in static initializers, before a context exists).
 */
public final class DrawUtils {

    private static volatile float density = -1f;

    private DrawUtils() {
    }

    /** Reads the density from the context's display metrics; a null context keeps the old value. */
    public static void resetDensity(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null && metrics.density > 0) {
            density = metrics.density;
        }
    }

    /** Rounds to the nearest pixel, e.g. 32 dp at density 2.75 gives 88. */
    public static int dip2px(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    private static float getDensity() {
        float d = density;
        if (d <= 0) {
            d = Resources.getSystem().getDisplayMetrics().density;
            density = d;
        }
        return d;
    }
}
