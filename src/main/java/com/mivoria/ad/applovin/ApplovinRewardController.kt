/*
 * Wraps a reward ad requester in a retrying loader that checks the cached ad is still showable
 * before it is consumed. It also forwards request and click notifications to the requester's
 * reporting calls. The companion's create builds a controller whose provider makes a new requester
 * for the given ad type and always reports itself enabled.
 */
package com.mivoria.ad.applovin

import android.content.Context
import com.cs.bd.commerce.util.LogUtils
import com.mivoria.ad.loader.RetryingAdLoader
import com.mivoria.ads.AdActivityFilter
import ad.loader2.AdLoadInfo
import ad.loader.AdLoader
import ad.loader2.AdRequester

class ApplovinRewardController(
    mTag: String, context: Context,
    callback: AdLoader.Provider<ApplovinRewardRequester>
) : RetryingAdLoader<ApplovinRewardRequester>(mTag, context, callback) {

    /**
     * 当前广告是否可用（可播放）
     * */
    fun isAdAvailable() = when {
        // When checkWasted() returns true, the answer is false without asking canShow().
        checkWasted() -> false
        else -> ad.canShow()
    }

    override fun consume(): Boolean {
        // While loading or showable, consumption goes to the base class. Otherwise the stale ad is
        // released, a new request starts, and false tells the caller nothing was consumed.
        return if (isLoading || isAdAvailable()) {
            super.consume()
        } else {
            LogUtils.e("ApplovinRewardCtrl", "consume: 缓存广告已过期，重新加载")
            release()
            requestAd()
            false
        }
    }

    override fun notifyAdRequested(requester: AdRequester) {
        super.notifyAdRequested(requester)
        ad.uploadAdShow()
    }

    override fun notifyAdClicked(requester: AdRequester) {
        super.notifyAdClicked(requester)
        ad.uploadAdClicked()
    }

    override fun notifyAdLoaded(requester: AdRequester, loadedAd: AdLoadInfo) {
        super.notifyAdLoaded(requester, loadedAd)
    }

    override fun notifyAdLoadFailed(requester: AdRequester, code: Int) {
        super.notifyAdLoadFailed(requester, code)
    }

    companion object {
        fun create(adType: Int) = ApplovinRewardController(
            "ApplovinRewardCtrl", AdActivityFilter.getContext(),
            RewardCallback(adType)
        )

        private class RewardCallback(private val adType: Int) :
            AdLoader.Provider<ApplovinRewardRequester> {
            override fun onAdReady(ad: ApplovinRewardRequester) {}

            override fun createAd(context: Context): ApplovinRewardRequester {
                return ApplovinRewardRequester(context, adType)
            }

            override fun isEnabled(): Boolean {
                return true
            }

        }
    }
}
