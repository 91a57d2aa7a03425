/*
 * Starts loading a Helium interstitial for the source's ad unit when the configured context is an
 * Activity; any other context yields failure -1 through the callback.
 */
package com.cs.bd.ad.helium

import android.app.Activity
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader

/**
 * Helium全屏插屏广告加载器
 */
class HeliumInterstitialLoader: AdSourceLoader {
    /**
     * Assigned on each call that passes the Activity check, replacing any earlier ad; it stays
     * uninitialized when load takes the failure path.
     */
    private lateinit var interstitialAd: HeliumInterstitialAd
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        if (adSrcCfg.config.context is Activity) {
            val adUnitId = adSrcCfg.adUnitId ?: ""
            interstitialAd = HeliumInterstitialAd(adUnitId, object : HeliumInterstitialAdListener{})
            interstitialAd.load()
        } else {
            listener.onFailure(-1, "Context must be activity")
        }
    }
}
