/*
 * Builds a refreshable native ad requester with an empty config and a single native provider, and
 * sets its timeout to 120000 on construction.
 */
package com.mivoria.ad.applovin

import android.content.Context
import ads.mediation.base.BaseAdProvider
import com.mivoria.ad.loader.EmptyAdConfig
import ad.loader2.RefreshableAd
import com.mivoria.ads.applovin.NativeAdOutOpt

class ApplovinNativeRequester(
    context: Context,
    adType: Int
) : RefreshableAd("ApplovinNativeRequester", context, EmptyAdConfig(), adType, *loaders) {

    init {
        setTimeout(60_000L * 2)
    }

    companion object {
        private val loaders = arrayOf<BaseAdProvider>(
            NativeAdOutOpt(),
        )
    }
}
