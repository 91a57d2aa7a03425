/*
 * Forwards MAX interstitial callbacks. On load, the success list holds the MaxInterstitialAd and
 * the loaded MaxAd, and failures pass on the SDK's code and message. Display, hide and click
 * events go to the event reporter with the interstitial object, and display failures are dropped.
 */
package com.cs.bd.ad.source.loader.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig

class InterstitialAdListener2(
        private val listener: AdLoadCallback,
        private val ad: MaxInterstitialAd,
        private val adSrcCfg: AdSourceConfig) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        // this.ad is the interstitial given to the constructor, not the callback parameter ad that
        // shadows it.
        listener.onSuccess(listOf(this.ad, ad))
    }

    override fun onAdDisplayed(ad: MaxAd) {
        adSrcCfg.config.eventReporter.onAdDisplayed(this.ad)
    }

    override fun onAdHidden(ad: MaxAd) {
        adSrcCfg.config.eventReporter.onAdHidden(this.ad)
    }

    override fun onAdClicked(ad: MaxAd) {
        adSrcCfg.config.eventReporter.onAdClicked(this.ad)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        listener.onFailure(error.code, error.message)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    }

}
