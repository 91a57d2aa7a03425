// Stand-in for SafeDK instrumentation (ad-SDK monitor; not rebuilt): its log.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
