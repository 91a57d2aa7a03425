// Stand-in for the TradPlus SDK (ad service; not rebuilt): a rewarded ad.
package com.tradplus.ads.open.reward;

import android.content.Context;
import android.util.Log;

/** The listener declares no events, so a load has nothing to report back. */
public class TPReward {
    private final String adUnitId;
    private RewardAdListener listener;

    public TPReward(Context context, String adUnitId, boolean autoLoad) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("TPReward", "loadAd " + adUnitId + ": no events to report");
    }
}
