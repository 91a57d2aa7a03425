/*
 * Loads an AppLovin MAX banner for the configured ad unit. BannerAdListener2 reports the load
 * result for the view. A context that is not an Activity fails at once with code -1.
 */
package com.cs.bd.ad.source.loader.applovin

import android.app.Activity
import com.applovin.mediation.ads.MaxAdView
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader

class ApplovinBannerSource : AdSourceLoader {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        val activity = adSrcCfg.config.context
        if (activity is Activity) {
            val adUnitId = adSrcCfg.adUnitId ?: ""
            val adView = MaxAdView(adUnitId, activity)
            adView.setListener(BannerAdListener2(listener, adView, adSrcCfg))

            // The view is registered before loadAd, so it is handed over whether or not the load
            // later succeeds.
            adSrcCfg.config.container.viewManager.register(adView)

            adView.loadAd()
        } else {
            listener.onFailure(-1, "Context must be activity")
        }
    }
}
