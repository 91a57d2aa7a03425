/*
 * Drives app-open ads through a retrying loader that owns a requester built by its factory. loadAd
 * hands an already loaded ad straight to the ad listener, or otherwise starts a fetch. showAd
 * drops the ad from the cache, shows it on the given activity and logs the show. Loader callbacks
 * then reach two optional listeners: the ad listener hears load success and failure, and the
 * display listener hears close and show failure, while requests, fills, clicks and closes are
 * logged to analytics.
 */
package com.mivoria.ads.provider

import android.app.Activity
import android.content.Context
import ad.loader.AdLoader.Provider
import ad.loader2.AdLoadInfo
import ad.loader2.AdRequester
import com.google.android.gms.ads.appopen.AppOpenAd
import com.mivoria.ads.AdActivityFilter
import com.mivoria.ad.loader.RetryingAdLoader
import com.mivoria.analytics.Analytics
import com.mivoria.analytics.AnalyticsEvent
import com.mivoria.data.AdShowCounter
import com.mivoria.util.LuckyLog
import com.mivoria.util.ThreadMode2

class AppOpenAdController(context: Context, requesterCallback: Provider<ApplovinRewardRequester>) : RetryingAdLoader<ApplovinRewardRequester>("AdmobTag", context, requesterCallback) {
    private var adListener: AppOpenAdListener? = null
    private var displayListener: AppOpenDisplayListener? = null
    /**
     * Logs the request event after the base request logic has run.
     */
    override fun requestAd() {
        super.requestAd()
        Analytics.logEvent(AnalyticsEvent.EventType.open_ad_request.name)
    }

    /**
     * Starts a load. An ad that is already loaded goes straight to the ad listener.
     */
    fun loadAd() {
        checkWasted()
        val requester = ad
        // A cached ad skips the fetch: its load info goes to onAdLoaded below, which casts it to
        // AppOpenAd.
        if (requester.isLoaded) {
            onAdLoaded(requester, requester.loadedAd)
        } else {
            consume2()
        }
    }

    fun showAd(appOpenAd: AppOpenAd, activity: Activity) {
        // The shown ad leaves the cache, so the next load fetches a new one.
        consumeAd { _, _ -> true }
        appOpenAd.show(activity)
        Analytics.logEvent(AnalyticsEvent.EventType.open_ad_show.name)
    }

    fun setAdListener(listener: AppOpenAdListener?) {
        adListener = listener
    }

    fun setDisplayListener(listener: AppOpenDisplayListener) {
        displayListener = listener
    }

    interface AppOpenAdListener {
        fun onAdLoaded(appOpenAd: AppOpenAd)
        fun onAdLoadFailed()
    }

    interface AppOpenDisplayListener {
        fun onAdClosed()
        fun onAdShowFailed()
    }

    /**
     * Counts a show only when the loaded object is an AppOpenAd; any other type is logged and
     * reported to the display listener as a show failure.
     */
    override fun onAdRequested(r: AdRequester) {
        val adObject = r.loadedAd.adObject
        if (adObject is AppOpenAd) {
            ad.uploadAdShow()
            AdShowCounter.incrementTotalAdShownCount()
        } else {
            LuckyLog.error("AdmobTag", "开屏广告播放失败")
            if (displayListener != null) {
                displayListener!!.onAdShowFailed()
            }
        }
    }

    override fun onAdLoaded(r: AdRequester, adInfo: AdLoadInfo) {
        // The cast throws ClassCastException if the loaded object is not an AppOpenAd. The fill
        // event is logged even when no listener is set.
        val ad = adInfo.adObject as AppOpenAd
        if (adListener != null) {
            adListener!!.onAdLoaded(ad)
        }
        Analytics.logEvent(AnalyticsEvent.EventType.open_ad_fill.name)
    }

    override fun onAdFailed(r: AdRequester?, code: Int) {
        super.onAdFailed(r, code)
        // The failure is posted to the main thread, so the listener hears it after the base
        // handling has returned.
        ThreadMode2.mainThread.execute(Runnable {
            if (adListener != null) {
                adListener!!.onAdLoadFailed()
            }
        })
    }

    override fun onAdClicked(r: AdRequester?) {
        ad.uploadAdClicked()
        Analytics.logEvent(AnalyticsEvent.EventType.open_ad_cli.name)
    }

    override fun onAdClosed(r: AdRequester?) {
        if (displayListener != null) {
            displayListener!!.onAdClosed()
        }
        Analytics.logEvent(AnalyticsEvent.EventType.open_ad_close.name)
    }

    companion object {
        /**
         * The controller shared by the hot-start splash.
         */
        val instance: AppOpenAdController by lazy { create() }

        fun create(): AppOpenAdController {
            // Passes the lazily created ad-hosting object as the loader context, so the first call
            // also builds that object.
            return AppOpenAdController(AdActivityFilter.adProvider as Context, AppOpenRequesterFactory())
        }

        class AppOpenRequesterFactory : Provider<ApplovinRewardRequester> {
            /**
             * Each call makes a new requester; onAdReady does nothing and isEnabled always returns
             * true, so this factory never disables loading.
             */
            override fun createAd(context: Context): ApplovinRewardRequester {
                return ApplovinRewardRequester(context)
            }

            override fun onAdReady(requester: ApplovinRewardRequester) {}

            override fun isEnabled(): Boolean {
                return true
            }
        }
    }
}
