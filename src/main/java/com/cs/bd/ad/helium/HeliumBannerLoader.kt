/*
 * Loads a Helium banner for one ad source configuration when the configured context is an
 * Activity, and otherwise reports failure code -1 through the callback.
 */
package com.cs.bd.ad.helium

import android.app.Activity
import com.chartboost.heliumsdk.ad.HeliumBannerAd
import com.chartboost.heliumsdk.ad.HeliumBannerAdListener
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader

/**
 * HeliumBanner
 */
class HeliumBannerLoader : AdSourceLoader {
    /**
     * Set only on the Activity path of load, and each call replaces the previous banner; reading
     * it before that path has run throws, as for any lateinit property.
     */
    private lateinit var bannerAd: HeliumBannerAd
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        val context = adSrcCfg.config.context
        if (context is Activity) {
            val adUnitId = adSrcCfg.adUnitId ?: ""
            // The banner size comes from the shared config's banner size, converted with
            // toHeliumSize.
            val heliumAdSize: HeliumBannerAd.Size = adSrcCfg.config.bannerSize.toHeliumSize()
            bannerAd = HeliumBannerAd(context, adUnitId, heliumAdSize, object : HeliumBannerAdListener{})
            bannerAd.load()
        } else {
            listener.onFailure(-1, "Context must be activity")
        }
    }
}
