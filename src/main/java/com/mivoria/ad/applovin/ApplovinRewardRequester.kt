/*
 * Builds a reward ad requester with an empty config and one rewarded provider, sets its timeout to
 * 120000, and records visibility per ad unit.
 */
package com.mivoria.ad.applovin

import android.content.Context
import ads.mediation.base.BaseAdProvider
import com.mivoria.ad.loader.EmptyAdConfig
import ad.loader2.RewardAd
import com.mivoria.ads.AdVisibilityRegistry
import com.mivoria.ads.applovin.AppLovinRewardedOutOpt

class ApplovinRewardRequester(
    context: Context,
    adType: Int
) : RewardAd("ApplovinRewardNewRequester", context, EmptyAdConfig(), adType, *loaders) {

    init {
        setTimeout(60_000L * 2)
    }

    companion object {
        private val loaders = arrayOf<BaseAdProvider>(
            AppLovinRewardedOutOpt(),
        )
    }

    /**
     * Writes to a registry map shared across instances; a later mark for the same ad unit id
     * overwrites the earlier state.
     */
    fun markShown(adUnitId: String) {
        AdVisibilityRegistry.visibilityStates[adUnitId] = AdVisibilityRegistry.Visibility.Shown
    }

    fun markHidden(adUnitId: String) {
        AdVisibilityRegistry.visibilityStates[adUnitId] = AdVisibilityRegistry.Visibility.Hide
    }
}
