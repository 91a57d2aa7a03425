/*
 * Registers an AppLovin MAX native ad source and loads MaxNativeAdView ads on request.
 * attachLoader adds the companion CacheKey and maps it to a NativeAdLoader holding the requester.
 * Each loadOutAd creates a MaxNativeAdLoader on the requester's Activity and a new NativeAdLinker
 * bound to that loader and the caller's listener. The linker's listener then relays the load
 * results, and a revenue listener reports paid events tagged "native".
 */
package com.mivoria.ads.applovin

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.mivoria.analytics.AdEventTracker
import com.mivoria.analytics.AdRevenueStatistics
import com.mivoria.analytics.AdRevenueTracker
import ad.loader.CacheKey
import ad.loader2.AdRequester
import ads.mediation.base.LoadFlagConfig
import ads.mediation.base.ViewAdProvider
import app.core2.FlowLog
import app.core.ad.AdEvents

/**
 * Applovin Native广告聚合<br>
 */
class NativeAdOutOpt : ViewAdProvider(
    "AppLovinNativeOutOpt",
    config
) {
    override fun attachLoader(
        requester: AdRequester,
        loader: AdEvents.AdLoaderRegistry
    ) {
        loader.addCacheKey(config)
        loader.addLoaderFactory(config, NativeAdLoader(requester))
    }

    class NativeAdLoader(private val requester: AdRequester) : LoadFlagConfig() {
        override fun loadOutAd(
            context: Context,
            outCallback: AdEvents.AdLoadListener,
            source: AdEvents.AdLoadContext
        ) {
            FlowLog.verbose(TAG, "loadOutAd: 通过outLoader开始加载native广告")

            // The cast requires requester.context to be an Activity; another Context throws
            // ClassCastException before loading starts.
            val activity = requester.context as Activity
            val adUnitId = source.adUnitId
            val mAdLoader = MaxNativeAdLoader(adUnitId, activity)

            // One linker per load keeps the callbacks of separate loads from sharing a holder.
            val adLinker = NativeAdLinker()
            // bind runs before the listener is installed and loadAd is called, so the linker has
            // the loader and outCallback before any callback can arrive.
            adLinker.bind(mAdLoader, outCallback)
            mAdLoader.setNativeAdListener(adLinker.listener)
            // Arguments are passed in the order trackRevenue reads by index: context, Activity, ad
            // unit id, then the MaxAd.
            mAdLoader.setRevenueListener { ad -> trackRevenue(source, activity, adUnitId, ad) }
            mAdLoader.loadAd()
        }

        /**
         * Reads its arguments by position: 0 is the AdLoadContext, 1 the Activity, 2 the ad unit
         * id String and 3 the MaxAd; a call with another order or fewer than four values throws on
         * the casts or the index.
         */
        private fun trackRevenue(vararg objects: Any?) {
            val ad: MaxAd = objects[3] as MaxAd
            AdRevenueTracker.track(ad)
            AdEventTracker.track("native", ad)
            val dataItem = (objects[0] as AdEvents.AdLoadContext).dataItem
            // The per-module revenue report runs only when dataItem is a BaseModuleDataItemBean;
            // the two general trackers above run for every paid event.
            if (dataItem is BaseModuleDataItemBean) {
                AdRevenueStatistics.reportAdRevenue(
                    objects[1] as Activity,
                    objects[2] as String, "",
                    dataItem.b().toString() + "", "", ad.revenue.toString() + ""
                )
            }
        }
    }

    /**
     * Matches the MaxNativeAdView that NativeAdLinker stores with setAd.
     */
    override fun isAdInstance(ad: Any) = ad is MaxNativeAdView

    override fun getRequiredClasses() = arrayOf<Class<*>>(MaxNativeAdView::class.java)

    companion object {
        private const val TAG = "AppLovinNativeOutOpt"
        private val config = CacheKey(50, 6)
    }
}
