/*
 * Registers an AppLovin MAX app-open ad source with the mediation loader registry and loads it on
 * request. attachLoader puts the companion CacheKey into the registry and maps that same key to an
 * AppOpenAdLoader holding the requester. Each loadOutAd call builds a new MaxAppOpenAd for the
 * source's ad unit on the requester's Activity. It forwards the MAX load, show, click and hide
 * callbacks to the given AdLoadListener and reports paid-event revenue to the analytics trackers.
 * isAdInstance and getRequiredClasses tie the provider to MaxAppOpenAd.
 */
package com.mivoria.ads.applovin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.mivoria.ad.cache.NoOpMaxAdListener
import com.mivoria.analytics.AdEventTracker
import com.mivoria.analytics.AdRevenueStatistics
import com.mivoria.analytics.AdRevenueTracker
import ad.loader.CacheKey
import ad.loader2.AdRequester
import ads.mediation.base.LoadFlagConfig
import ads.mediation.base.SimpleAdProvider
import app.core2.FlowLog
import app.core.ad.AdEvents

/**
 * Applovin 开屏广告聚合<br>
 */
class AppOpenAdOutOpt : SimpleAdProvider(
    "ApplovinOpenAdOutOpt",
    config
) {
    override fun attachLoader(
        requester: AdRequester,
        loader: AdEvents.AdLoaderRegistry
    ) {
        // The same config object is used as the cache key and as the key of the loader factory
        // below, so both registrations refer to one entry.
        loader.addCacheKey(config)
        loader.addLoaderFactory(config, AppOpenAdLoader(requester))
    }

    /**
     * Keeps the requester so that each load reads the requester's context at load time; the
     * context parameter of loadOutAd is not used for the ad.
     */
    class AppOpenAdLoader(private val requester: AdRequester) : LoadFlagConfig() {
        override fun loadOutAd(
            context: Context,
            outCallback: AdEvents.AdLoadListener,
            source: AdEvents.AdLoadContext
        ) {
            FlowLog.verbose(TAG, "loadOutAd: 通过outLoader开始加载Max开屏广告")

            // The cast requires requester.context to be an Activity; any other Context throws
            // ClassCastException before an ad object exists.
            val activity = requester.context as Activity
            val adUnitId = source.adUnitId
            // A fresh MaxAppOpenAd is built per load, and the listener closes over it, so every
            // callback reports this instance rather than the MaxAd argument.
            val appOpenAd = MaxAppOpenAd(adUnitId, activity)
            appOpenAd.setListener(object : NoOpMaxAdListener() {
                override fun onAdLoaded(ad: MaxAd) {
                    FlowLog.verbose(TAG, "开屏广告加载成功")
                    // Hands over the MaxAppOpenAd wrapper, which is the type isAdInstance accepts.
                    outCallback.onAdLoaded(appOpenAd)
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    FlowLog.error(TAG,
                        "" + error.code + "] msg[" + error.message + "]"
                    )
                    // Only the numeric MAX error code reaches the listener; the message is only
                    // logged.
                    outCallback.onAdFailed(error.code)
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                    outCallback.onAdShowed(appOpenAd)
                    FlowLog.verbose(TAG, "播放开屏广告")
                }

                override fun onAdDisplayFailed(
                    ad: MaxAd?,
                    error: MaxError
                ) {
                    outCallback.onAdShowFailed(false)
                    FlowLog.error(TAG,
                        "开屏广告播放失败 code["
                                + error.code
                                + "] msg["
                                + error.message
                                + "]"
                    )
                }

                override fun onAdClicked(ad: MaxAd?) {
                    outCallback.onAdClicked(appOpenAd)
                    FlowLog.verbose(TAG, "")
                }

                override fun onAdHidden(ad: MaxAd?) {
                    outCallback.onAdClosed(appOpenAd)
                    FlowLog.verbose(TAG, "")
                }
            })
            // The lambda captures source, activity and adUnitId from this call, so each revenue
            // event is reported against the load that produced it.
            appOpenAd.setRevenueListener { ad -> trackRevenue(source, activity, adUnitId, ad) }
            // loadAd only starts the request; the outcome arrives later through the listener set
            // above.
            appOpenAd.loadAd()
        }

        private fun trackRevenue(
            source: AdEvents.AdLoadContext,
            context: Context,
            adUnitId: String,
            ad: MaxAd
        ) {
            // Both general trackers run for every paid event; the per-module report below runs
            // only when the source's dataItem is a BaseModuleDataItemBean, sending b() and the
            // revenue as strings with empty strings in the other slots.
            AdRevenueTracker.track(ad)
            AdEventTracker.track("app_open", ad)
            val dataItem = source.dataItem
            if (dataItem is BaseModuleDataItemBean) {
                AdRevenueStatistics.reportAdRevenue(
                    context,
                    adUnitId,
                    "",
                    dataItem.b().toString(),
                    "",
                    ad.revenue.toString()
                )
            }
        }
    }

    /**
     * Any null or non-MaxAppOpenAd value returns false.
     */
    override fun isAdInstance(ad: Any?) = ad is MaxAppOpenAd

    override fun getRequiredClasses() = arrayOf<Class<*>>(MaxAppOpenAd::class.java)

    companion object {
        private const val TAG = "ApplovinOpenAdOutOpt"
        private val config = CacheKey(20, 8)
    }
}
