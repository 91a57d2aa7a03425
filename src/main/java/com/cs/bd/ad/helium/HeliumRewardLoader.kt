/*
 * Starts loading a Helium rewarded ad for the source's ad unit when the configured context is an
 * Activity; a non-Activity context is reported as failure -1.
 */
package com.cs.bd.ad.helium

import android.app.Activity
import com.chartboost.heliumsdk.ad.HeliumRewardedAd
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader

/**
 * Helium激励视频广告加载器
 */
class HeliumRewardLoader: AdSourceLoader {
    private lateinit var rewardAd: HeliumRewardedAd
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        // The context is only type-checked here; the rewarded ad itself is built from the unit id
        // alone.
        if (adSrcCfg.config.context is Activity) {
            val adUnitId = adSrcCfg.adUnitId ?: ""
            rewardAd = HeliumRewardedAd(adUnitId, object : HeliumRewardedAdListener{})
            rewardAd.load()
        } else {
            listener.onFailure(-1, "Context must be activity")
        }
    }
}
