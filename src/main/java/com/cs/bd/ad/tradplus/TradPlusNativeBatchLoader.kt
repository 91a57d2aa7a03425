/*
 * Reads a maximum ad count from the ad count config and logs it, then, when the unit id is
 * non-empty, creates a TradPlus native ad for the configured context and starts loading it.
 */
package com.cs.bd.ad.tradplus

import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader
import com.cs.bd.commerce.util.LogUtils
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative
import kotlin.jvm.internal.Ref

/**
 * TradPlus原生广告加载器
 */
class TradPlusNativeBatchLoader : AdSourceLoader {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        val context = adSrcCfg.config.context
        // Falls back to a count of 1 when no ad count config is present, so the logged value is 1
        // in that case.
        val maxAdCount = adSrcCfg.config.adCountConfig?.count ?: 1
        LogUtils.i("TPNativeExpressLoader maxAdCount: $maxAdCount")
        val adUnitId = adSrcCfg.adUnitId ?: ""
        if(adUnitId != "") {
            val advertList = ArrayList<TPCustomNativeAd>()
            val callbackState = Ref.ObjectRef<Any?>()
            // Constructed the same way as in the single native loaders, with the unit id fixed at
            // construction and a fresh instance on every call.
            val mTPNativeExpressAd = TPNative(context, adUnitId, false)
            mTPNativeExpressAd.setAdListener(object : NativeAdListener() {

            })
            mTPNativeExpressAd.loadAd()
        }
    }
}
