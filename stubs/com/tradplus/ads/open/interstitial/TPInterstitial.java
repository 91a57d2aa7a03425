// Stand-in for the TradPlus SDK (ad service; not rebuilt): an interstitial ad.
package com.tradplus.ads.open.interstitial;

import android.content.Context;
import android.util.Log;

/** The listener declares no events, so a load has nothing to report back. */
public class TPInterstitial {
    private final String adUnitId;
    private InterstitialAdListener listener;

    public TPInterstitial(Context context, String adUnitId, boolean autoLoad) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("TPInterstitial", "loadAd " + adUnitId + ": no events to report");
    }
}
