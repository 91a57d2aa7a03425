/*
 * Base MAX rewarded-ad listener whose callbacks all do nothing. A subclass can be registered as a
 * MaxRewardedAdListener and override only the events it needs.
 */
package com.mivoria.ad.cache

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

open class RewardedAdLogger : MaxRewardedAdListener {
    override fun onAdLoaded(ad: MaxAd) {

    }

    override fun onRewardedVideoCompleted(ad: MaxAd) {

    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {

    }

    override fun onAdDisplayed(ad: MaxAd) {

    }

    override fun onAdHidden(ad: MaxAd) {

    }

    override fun onAdClicked(ad: MaxAd) {

    }

    /**
     * Takes only the ad unit id, because no MaxAd object exists when a load fails.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

    }

    override fun onRewardedVideoStarted(ad: MaxAd) {

    }
}
