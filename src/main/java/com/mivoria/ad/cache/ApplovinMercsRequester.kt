/*
 * Refreshable MREC requester for one placement. Each instance gets a new MrecAdOutOpt adapter and
 * an EmptyAdConfig, and sets its timeout at construction.
 */
package com.mivoria.ad.cache

import ad.loader2.RefreshableAd
import android.content.Context
import com.mivoria.applovin.mrec.MrecAdOutOpt
import com.mivoria.ad.loader.EmptyAdConfig

class ApplovinMercsRequester(context: Context, adPlacement: Int) :
    RefreshableAd(
        "ApplovinMERCsRequester",
        context, EmptyAdConfig(),
        adPlacement,
        MrecAdOutOpt()
    ) {
    companion object {}

    init {
        setTimeout(120000L)
    }
}
