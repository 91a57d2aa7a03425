/*
 * Creates a TradPlus banner bound to the configured context and starts loading the source's ad
 * unit, skipping all work when the unit id is null or empty.
 */
package com.cs.bd.ad.tradplus

import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader
import com.tradplus.ads.open.banner.BannerAdListener
import com.tradplus.ads.open.banner.TPBanner

/**
 * TradPlus横幅广告加载器
 */
class TradPlusBannerLoader : AdSourceLoader {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        val context = adSrcCfg.config.context
        val adUnitId = adSrcCfg.adUnitId ?: ""
        if(adUnitId != "") {
            // A new banner is created on each call and is not stored in a field of this class.
            val adBanner = TPBanner(context)
            adBanner.setAdListener(object : BannerAdListener() {
            })
            adBanner.loadAd(adUnitId)
        }
    }
}
