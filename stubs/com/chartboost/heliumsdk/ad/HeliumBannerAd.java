// Stand-in for the Chartboost Helium SDK (ad service; not rebuilt): a banner ad.
package com.chartboost.heliumsdk.ad;

import android.content.Context;
import android.util.Log;

/** The listener declares no events, so a load has nothing to report back. */
public class HeliumBannerAd {
    private final String placementName;
    private final Size size;
    private final HeliumBannerAdListener listener;

    public HeliumBannerAd(Context context, String placementName, Size size,
                          HeliumBannerAdListener listener) {
        this.placementName = placementName;
        this.size = size;
        this.listener = listener;
    }

    public void load() {
        Log.d("HeliumBannerAd", "load " + placementName + " " + size + ": no events to report");
    }

    /** Banner sizes; the project names the type but no size. */
    public enum Size {
    }
}
