/*
 * Helpers for app state. They look up strings and show toasts through the application context. The
 * foreground check reads ForegroundTracker's flag, and the service check looks a service up by
 * name within this package.
 */
package com.mivoria.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.bd.commerce.util.AppUtils;
import com.mivoria.application.LuckyApplication;
import com.mivoria.push.ForegroundTracker;

public class AppStateUtil {

    public static String getLocalizedString(int resId) {
        Context c = LuckyApplication.getContext();
        // Returns "" instead of failing when the application context is null.
        if (c != null)
            return c.getString(resId);
        else
            return "";
    }

    public static void showToast(String toast) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(toast)) return;
        Toast.makeText(LuckyApplication.getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 不包含息屏锁屏的前后台，仅根据 Activity 声明周期来判断
     */
    public static boolean isAppForeground() {
        return ForegroundTracker.isInForeground();
    }

    public static boolean isBackground() {
        return !isAppForeground();
    }

    public static boolean isServiceRunning(String serviceName) {
        Context c = LuckyApplication.getContext();
        // AppUtils matches serviceName against services of this app's package; callers pass the
        // simple class name.
        return AppUtils.isServiceRunning(c, c.getPackageName(), serviceName);
    }

}
