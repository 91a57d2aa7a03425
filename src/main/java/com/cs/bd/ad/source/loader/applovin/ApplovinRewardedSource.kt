/*
 * Loads an AppLovin MAX rewarded ad. RewardedAdListener forwards the load result and the playback,
 * reward and click events. A context that is not an Activity fails at once with code -1.
 */
package com.cs.bd.ad.source.loader.applovin

import android.app.Activity
import com.applovin.mediation.ads.MaxRewardedAd
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader

class ApplovinRewardedSource : AdSourceLoader {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        val activity = adSrcCfg.config.context
        if (activity is Activity) {
            // A null unit id is passed on as an empty string rather than rejected.
            val adUnitId = adSrcCfg.adUnitId ?: ""
            val ad = MaxRewardedAd.getInstance(adUnitId, activity)
            ad.setListener(RewardedAdListener(listener, ad, adSrcCfg))
            ad.loadAd()
        } else {
            listener.onFailure(-1, "Context must be activity")
        }
    }
}
