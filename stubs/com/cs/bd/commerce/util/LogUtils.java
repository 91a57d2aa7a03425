// Stand-in for the app maker's commerce SDK log helper: a switchable front for android.util.Log.
package com.cs.bd.commerce.util;

import android.util.Log;

/**
 * Static log calls that reach android.util.Log only while logging is switched on (off by default).
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "LogUtils";

    private static volatile boolean showLog;

    private LogUtils() {
    }

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static void v(String tag, String msg) {
        if (showLog) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg, Throwable t) {
        if (showLog) {
            Log.v(tag, String.valueOf(msg), t);
        }
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (showLog) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    /** Logs under a default tag. */
    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg, Throwable t) {
        if (showLog) {
            Log.i(tag, String.valueOf(msg), t);
        }
    }

    public static void w(String tag, String msg) {
        if (showLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable t) {
        if (showLog) {
            Log.w(tag, String.valueOf(msg), t);
        }
    }

    public static void e(String tag, String msg) {
        if (showLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (showLog) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }
}
