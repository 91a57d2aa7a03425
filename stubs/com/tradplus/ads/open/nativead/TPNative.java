// Stand-in for the TradPlus SDK (ad service; not rebuilt): a native ad.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.util.Log;

/** The listener declares no events, so a load has nothing to report back. */
public class TPNative {
    private final String adUnitId;
    private NativeAdListener listener;

    public TPNative(Context context, String adUnitId, boolean autoLoad) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("TPNative", "loadAd " + adUnitId + ": no events to report");
    }
}
