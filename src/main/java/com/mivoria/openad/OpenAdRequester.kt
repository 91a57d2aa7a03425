/*
 * Plain requester for app-open ads, using an AdMob and an AppLovin open-ad adapter with an
 * EmptyAdConfig and the placement AdCodes.rewardVideoCode.
 */
package com.mivoria.openad

import ads.mediation.base.BaseAdProvider
import ad.loader2.PlainAd
import android.content.Context
import com.mivoria.ads.AdCodes
import com.mivoria.ads.applovin.AppOpenAdOutOpt
import com.mivoria.ad.loader.EmptyAdConfig
import com.mivoria.ads.provider.AdmobOpenOutOptRequester

/**
 * 开屏广告请求者
 */
class OpenAdRequester(context: Context) :
    PlainAd(
        "CommonOpenAdRequester",
        context,
        EmptyAdConfig(),
        AdCodes.rewardVideoCode,
        *adapters
    ) {
    companion object {
        /**
         * Built once and shared by every requester; the spread copies only the array, not the
         * adapters.
         */
        private val adapters = arrayOf<BaseAdProvider>(AdmobOpenOutOptRequester(), AppOpenAdOutOpt())
    }
}
