/*
 * Takes the application context from ApplicationHolder and claims a one-time flag under the class
 * lock, so concurrent callers start AdMob once.
 */
package com.mivoria.init;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.google.android.gms.ads.MobileAds;

import app.core.ApplicationHolder;

/**
 * 初始化额外的广告SDK：AdMob（开屏广告），在 ApplicationHolder 初始化之后调用。
 * Only the first call with an application context starts the SDK.
 */
public class ExtraSdkInitializer {

    private static final String TAG = "ExtraSdkInitializer";

    private static volatile boolean initialized;

    public static void init() {
        Context context = ApplicationHolder.getInstance().getAppContext();
        if (context == null) {
            LogUtils.w(TAG, "init: ApplicationHolder is not set up yet");
            // Returns before the flag is set, so a later call can still start the SDK.
            return;
        }
        synchronized (ExtraSdkInitializer.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        // Runs outside the lock; the callback only logs the status.
        MobileAds.initialize(context, status -> LogUtils.i(TAG, "AdMob initialized: " + status));
    }
}
