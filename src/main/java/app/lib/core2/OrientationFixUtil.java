package app.lib.core2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Android 8.0 throws "Only fullscreen opaque activities can request orientation" when a
 * translucent or floating activity has a fixed orientation. The fix clears the orientation the
 * manifest gave the activity, before super.onCreate reads it.
 */
public final class OrientationFixUtil {

    private OrientationFixUtil() {
    }

    /**
     * True when the activity's theme makes its window translucent, floating or swipe-to-dismiss,
     * the cases in which Android 8.0 refuses a fixed orientation.
     */
    public static boolean isOrientationFixNeeded(Activity activity) {
        int[] attrs = {
                android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating,
                android.R.attr.windowSwipeToDismiss,
        };
        TypedArray a = activity.obtainStyledAttributes(attrs);
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false) || a.getBoolean(2, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Sets the activity's own ActivityInfo to an unspecified orientation. Returns false when the
     * field can't be reached.
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info == null) {
                return false;
            }
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
