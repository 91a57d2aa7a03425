/*
 * Shows short or long toasts from a string resource or from text. Every overload funnels into
 * show(Context, String, boolean), which builds the toast from the application context.
 */
package app.core2;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * 显示Toast，context为null时忽略
 */
public class ToastUtils {

    public static void show(Context context, @StringRes int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, @StringRes int resId, int duration) {
        if (context != null) {
            // Any duration other than Toast.LENGTH_LONG, including a custom number, becomes a
            // short toast.
            show(context, context.getString(resId), duration == Toast.LENGTH_LONG);
        }
    }

    public static void show(Context context, String text) {
        show(context, text, false);
    }

    /**
     * @param longDuration 为true时使用{@link Toast#LENGTH_LONG}
     */
    public static void show(Context context, String text, boolean longDuration) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static void showText(Context context, CharSequence text) {
        // A null CharSequence is passed on as null text.
        show(context, text == null ? null : text.toString());
    }

    public static void showToast(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
