/*
 * Loads an AppLovin MAX interstitial for the configured unit. InterstitialAdListener2 then reports
 * either the ad object with its loaded MaxAd or the SDK's error. A context that is not an Activity
 * fails immediately with code -1.
 */
package com.cs.bd.ad.source.loader.applovin

import android.app.Activity
import com.applovin.mediation.ads.MaxInterstitialAd
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader

class ApplovinInterstitialSource : AdSourceLoader {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        val activity = adSrcCfg.config.context
        if (activity is Activity) {
            // A null unit id becomes an empty string here instead of failing.
            val adUnitId = adSrcCfg.adUnitId ?: ""
            val ad = MaxInterstitialAd(adUnitId, activity)
            ad.setListener(InterstitialAdListener2(listener, ad, adSrcCfg))
            ad.loadAd()
        } else {
            listener.onFailure(-1, "Context must be activity")
        }
    }
}
