// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt): the SDK entry point.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/** One instance per process. Initialising needs no server, so it always succeeds. */
public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;
    private String userIdentifier;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        AppLovinSdk sdk = getInstance(context);
        Log.d(TAG, "initialized: provider " + sdk.mediationProvider);
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /** There are no mediated networks to debug. */
    public void showMediationDebugger() {
        Log.d(TAG, "showMediationDebugger: no mediated networks in the stand-in");
    }
}
