// Stand-in for the Chartboost Helium SDK (ad service; not rebuilt): a rewarded ad.
package com.chartboost.heliumsdk.ad;

import android.util.Log;

/** The listener declares no events, so a load has nothing to report back. */
public class HeliumRewardedAd {
    private final String placementName;
    private final HeliumRewardedAdListener listener;

    public HeliumRewardedAd(String placementName, HeliumRewardedAdListener listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    public void load() {
        Log.d("HeliumRewardedAd", "load " + placementName + ": no events to report");
    }
}
