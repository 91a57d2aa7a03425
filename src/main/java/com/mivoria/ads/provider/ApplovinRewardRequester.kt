/*
 * Builds a requester that loads only through the AdMob app-open provider, using the reward video
 * placement code and an empty ad config.
 */
package com.mivoria.ads.provider

import android.content.Context
import ads.mediation.base.BaseAdProvider
import ad.loader2.PlainAd
import com.mivoria.ads.AdCodes
import com.mivoria.ad.loader.EmptyAdConfig

/**
 * 开屏广告获取：AdMob
 */
class ApplovinRewardRequester(context: Context) : PlainAd("ApplovinRewardRequester", context, EmptyAdConfig(), AdCodes.rewardVideoCode, *loaderStrategies) {

    companion object {
        private val loaderStrategies = arrayOf<BaseAdProvider>(
            /**AdMob 开屏广告*/
            AdmobOpenOutOptRequester()
        )
    }

    init {
        // The timeout is 120000 ms, which is two minutes.
        setTimeout(120000L)
    }
}
