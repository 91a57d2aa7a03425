// Stand-in for the TradPlus SDK (ad service; not rebuilt): a banner ad.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.util.Log;

/** The listener declares no events, so a load has nothing to report back. */
public class TPBanner {
    private BannerAdListener listener;

    public TPBanner(Context context) {
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId) {
        Log.d("TPBanner", "loadAd " + adUnitId + ": no events to report");
    }
}
