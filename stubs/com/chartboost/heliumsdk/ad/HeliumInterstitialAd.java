// Stand-in for the Chartboost Helium SDK (ad service; not rebuilt): an interstitial ad.
package com.chartboost.heliumsdk.ad;

import android.util.Log;

/** The listener declares no events, so a load has nothing to report back. */
public class HeliumInterstitialAd {
    private final String placementName;
    private final HeliumInterstitialAdListener listener;

    public HeliumInterstitialAd(String placementName, HeliumInterstitialAdListener listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    public void load() {
        Log.d("HeliumInterstitialAd", "load " + placementName + ": no events to report");
    }
}
