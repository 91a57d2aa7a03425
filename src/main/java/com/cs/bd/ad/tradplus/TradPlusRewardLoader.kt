/*
 * Builds a TradPlus rewarded ad for the configured context and ad unit and starts loading it,
 * skipping everything when the unit id is null or empty.
 */
package com.cs.bd.ad.tradplus

import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward

/**
 * TradPlus激励视频广告加载器
 */
class TradPlusRewardLoader : AdSourceLoader {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        val context = adSrcCfg.config.context
        val adUnitId = adSrcCfg.adUnitId ?: ""
        if(adUnitId != "") {
            // The context is passed as given, without the Activity check that the Helium loaders
            // apply.
            val adLoader = TPReward(context, adUnitId, false)
            adLoader.setAdListener(object : RewardAdListener {
            })
            adLoader.loadAd()
        }
    }
}
