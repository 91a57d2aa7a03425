/*
 * Creates a TradPlus native ad for the configured context and ad unit and starts a load, doing
 * nothing when the unit id is null or empty.
 */
package com.cs.bd.ad.tradplus

import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative

/**
 * TradPlus原生广告加载器
 */
class TradPlusNativeAdLoader : AdSourceLoader {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        val context = adSrcCfg.config.context
        val adUnitId = adSrcCfg.adUnitId ?: ""
        if(adUnitId != "") {
            // The listener is attached before loadAd so that it is in place when the load starts.
            val adLoader = TPNative(context, adUnitId, false)
            adLoader.setAdListener(object : NativeAdListener() {
            })
            adLoader.loadAd()
        }
    }
}
