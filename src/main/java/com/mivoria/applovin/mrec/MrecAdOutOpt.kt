/*
 * Registers an AppLovin MAX MREC source and loads MaxAdView ads on request. attachLoader runs the
 * base registration first, then adds the companion CacheKey and maps it to an MrecAdLoader. Each
 * loadOutAd creates a new MercAdLinker, then builds an MREC-format MaxAdView on the requester's
 * Activity. The linker is bound to that view and the listener and serves as the view's own
 * listener. Revenue goes to AdRevenueTracker and the per-module statistics, and null ads are
 * skipped.
 */
package com.mivoria.applovin.mrec

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.mivoria.analytics.AdRevenueStatistics
import com.mivoria.analytics.AdRevenueTracker
import ad.loader.CacheKey
import ad.loader2.AdRequester
import ads.mediation.base.LoadFlagConfig
import ads.mediation.base.ViewAdProvider
import app.core2.FlowLog
import app.core.ad.AdEvents

/**
 * Applovin MREC广告聚合
 */
class MrecAdOutOpt : ViewAdProvider(
    "LuckyApplovinMRECOutOpt",
    config
) {
    override fun attachLoader(requester: AdRequester, loader: AdEvents.AdLoaderRegistry) {
        // The base class registration runs before this provider's key and factory are added.
        super.attachLoader(requester, loader)
        loader.addCacheKey(config)
        loader.addLoaderFactory(config, MrecAdLoader(requester))
    }

    class MrecAdLoader(private val requester: AdRequester) : LoadFlagConfig() {
        override fun loadOutAd(
            context: Context?,
            loaderListener: AdEvents.AdLoadListener,
            source: AdEvents.AdLoadContext
        ) {
            FlowLog.verbose(TAG, "loadOutAd: 通过outLoader开始加载MRECs广告")
            // The linker is built before the view, so its activity-close watch is set up first.
            val mrecAdLinker = MercAdLinker()
            // The cast requires requester.context to be an Activity; another Context throws
            // ClassCastException.
            val activity = requester.context as Activity
            val adUnitId = source.adUnitId
            val loader = MaxAdView(adUnitId, MaxAdFormat.MREC, activity)
            // bind happens before the listener is set and loadAd is called, so callbacks find the
            // view and listener already attached.
            mrecAdLinker.bind(loader, loaderListener)
            loader.setListener(mrecAdLinker)
            loader.setRevenueListener { ad -> trackRevenue(source, activity, adUnitId, ad) }
            loader.loadAd()
        }

        private fun trackRevenue(
            source: AdEvents.AdLoadContext,
            activity: Activity,
            adUnitId: String,
            ad: MaxAd?
        ) {
            // A null ad reports nothing; otherwise AdRevenueTracker always runs and the statistics
            // report runs only for a BaseModuleDataItemBean dataItem.
            ad?.let {
                AdRevenueTracker.track(it)
                val dataItem = source.dataItem
                if (dataItem is BaseModuleDataItemBean) {
                    AdRevenueStatistics.reportAdRevenue(
                        activity, adUnitId, "",
                        dataItem.b().toString(),
                        "",
                        it.revenue.toString()
                    )
                }
            }
        }
    }

    /**
     * Accepts only the MaxAdView that the linker was bound to.
     */
    override fun isAdInstance(ad: Any?) = ad is MaxAdView

    override fun getRequiredClasses() = arrayOf<Class<*>>(MaxAdView::class.java)

    companion object {
        private const val TAG = "LuckyApplovinMRECOutOpt"
        private val config = CacheKey(50, 5)
    }
}
