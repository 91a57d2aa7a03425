/*
 * Builds expiring interstitial requesters for one placement, backed by a single AppLovin
 * interstitial adapter and an EmptyAdConfig. Each instance sets its timeout at construction and
 * reports every show and click to LuckyStatistics after the base handling.
 */
package com.mivoria.ad.applovin

import ads.mediation.base.BaseAdProvider
import ad.loader2.ExpiringAdRequester
import android.content.Context
import com.mivoria.ads.applovin.AppLovinInterstitialOutOpt
import com.mivoria.ad.loader.EmptyAdConfig
import com.mivoria.analytics.LuckyStatistics

class InterstitialRequester(context: Context?, adPlacement: Int) : ExpiringAdRequester(
    "ApplovinInterRequester",
    context,
    EmptyAdConfig(),
    adPlacement,
    *adapters
) {

    init {
        // Same value for every instance, set before any request can be made.
        setTimeout(120000L)
    }

    companion object {
        /**
         * Built once, so every requester shares these adapter objects; the spread into the vararg
         * copies only the array.
         */
        private val adapters = arrayOf<BaseAdProvider>(AppLovinInterstitialOutOpt())
    }

    override fun onAdShowed(adObj: Any) {
        super.onAdShowed(adObj)
        // Counted only after super.onAdShowed has returned.
        LuckyStatistics.interstitialShow(1)
    }

    override fun onAdClicked(adObj: Any) {
        super.onAdClicked(adObj)
        LuckyStatistics.interstitialAction(1)

    }
}
