/*
 * Adapts MAX banner callbacks to the loader callback and the event reporter. A load yields a list
 * of the banner view and its MaxAd, and a failure passes on the SDK code and message. Display,
 * hide and click events are reported against the view, while collapse, expand and display failures
 * are ignored.
 */
package com.cs.bd.ad.source.loader.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig

class BannerAdListener2(
        private val listener: AdLoadCallback,
        private val view: MaxAdView,
        private val adSrcCfg: AdSourceConfig) : MaxAdViewAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        // The list order is view, then MaxAd, the same pairing the other MAX listeners here use.
        listener.onSuccess(listOf(view, ad))
    }

    override fun onAdDisplayed(ad: MaxAd) {
        adSrcCfg.config.eventReporter.onAdDisplayed(view)
    }

    override fun onAdHidden(ad: MaxAd) {
        adSrcCfg.config.eventReporter.onAdHidden(view)
    }

    override fun onAdClicked(ad: MaxAd) {
        adSrcCfg.config.eventReporter.onAdClicked(view)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        listener.onFailure(error.code, error.message)
    }

    override fun onAdCollapsed(ad: MaxAd) {

    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

    }

    override fun onAdExpanded(ad: MaxAd) {

    }
}
