/*
 * Bridges MAX rewarded callbacks to the loader. Loading reports either the MaxRewardedAd with its
 * MaxAd or the SDK error. Display, hide, click, video start, video completion and reward events
 * all go to the event reporter with the rewarded ad object, and display failures are ignored.
 */
package com.cs.bd.ad.source.loader.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig

class RewardedAdListener(
        private val listener: AdLoadCallback,
        private val ad: MaxRewardedAd,
        private val adSrcCfg: AdSourceConfig) : MaxRewardedAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        // this.ad, the MaxRewardedAd held by the listener, comes before the callback's MaxAd.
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

    override fun onRewardedVideoStarted(ad: MaxAd?) {
        adSrcCfg.config.eventReporter.onVideoStarted(this.ad)
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
        adSrcCfg.config.eventReporter.onVideoCompleted(this.ad)
    }

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        // The reward's details are not forwarded; only the rewarded ad object is.
        adSrcCfg.config.eventReporter.onUserRewarded(this.ad)
    }

}
