/*
 * Builds a TradPlus interstitial for the configured context and ad unit and starts loading it; a
 * null or empty unit id means nothing is created or loaded.
 */
package com.cs.bd.ad.tradplus

import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import com.tradplus.ads.open.interstitial.TPInterstitial

/**
 * TradPlus插屏广告加载器
 */
class TradPlusInterstitialLoader : AdSourceLoader {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        val context = adSrcCfg.config.context
        val adUnitId = adSrcCfg.adUnitId ?: ""
        if(adUnitId != "") {
            // The unit id is bound at construction, so loadAd takes no argument, unlike the banner
            // loader's loadAd(adUnitId).
            val adLoader = TPInterstitial(context, adUnitId, false)
            adLoader.setAdListener(object : InterstitialAdListener {
            })
            adLoader.loadAd()
        }
    }
}
