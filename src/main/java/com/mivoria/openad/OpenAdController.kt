/*
 * Loads and shows app-open ads through a retrying loader, reporting each stage to Analytics and
 * forwarding results to two optional listeners. A caller sets the listeners and calls load. When
 * onLoaded hands over the raw ad object, the caller wraps it and passes it to showOpenAd. Load
 * results go to the load listener; show failure and close go to the close listener. getInstance
 * keeps one shared controller, built on the context from AdActivityFilter.
 */
package com.mivoria.openad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ad.loader.AdLoader
import ad.loader2.AdLoadInfo
import ad.loader2.AdRequester
import app.core2.FlowLog
import com.mivoria.ad.loader.RetryingAdLoader
import com.mivoria.ads.AdActivityFilter
import com.mivoria.openad.wrapper.OpenAdWrapper
import com.mivoria.analytics.Analytics
import com.mivoria.analytics.AnalyticsEvent
import com.mivoria.data.AdShowCounter
import com.mivoria.util.ThreadMode2

class OpenAdController(
    context: Context,
    callback: AdLoader.Provider<OpenAdRequester>,
) : RetryingAdLoader<OpenAdRequester>("CommonOpenAdCtrl", context, callback) {

    /**
     * Each listener slot holds one reference; setting a new one replaces it, and null stops
     * delivery.
     */
    private var loadListener: OpenAdLoadListener? = null
    private var closeListener: OpenAdCloseListener? = null

    fun setLoadListener(listener: OpenAdLoadListener?) {
        this.loadListener = listener
    }

    fun setCloseListener(listener: OpenAdCloseListener?) {
        this.closeListener = listener
    }

    override fun requestAd() {
        // The request event is reported only after the base requestAd returns.
        super.requestAd()
        Analytics.report(AnalyticsEvent.EventType.open_ad_request.name)
    }

    /**
     * Starts a load. An ad that is already loaded goes straight to the load listener.
     */
    fun load() {
        checkWasted()
        val requester = ad
        // A loaded ad is handed over at once through onAdLoaded, which also reports the fill event
        // again; otherwise consume2 starts a load.
        if (requester.isLoaded) {
            onAdLoaded(requester, requester.loadedAd)
        } else {
            consume2()
        }
    }

    fun showOpenAd(openAd: OpenAdWrapper, activity: Activity, container: ViewGroup?) {
        // The shown ad leaves the cache, so the next load fetches a new one.
        consumeAd { _, _ -> true }
        // The show event is reported as soon as show returns, whether or not the ad is then
        // displayed.
        openAd.show(activity, container)
        Analytics.report(AnalyticsEvent.EventType.open_ad_show.name)
    }


    override fun onAdLoaded(requester: AdRequester, loadedAd: AdLoadInfo) {
        val adObj = loadedAd.adObject
        // Delivered on whichever thread calls onAdLoaded; only failures are moved to the main
        // thread.
        loadListener?.onLoaded(adObj)
        Analytics.report(AnalyticsEvent.EventType.open_ad_fill.name)
    }

    override fun onAdFailed(requester: AdRequester?, errorCode: Int) {
        super.onAdFailed(requester, errorCode)
        // Posted to the main thread after the base failure handling, so the listener can touch
        // views.
        ThreadMode2.mainThread.execute {
            loadListener?.onLoadFailed()
        }
    }

    override fun onAdShowed(requester: AdRequester) {
        val adObj = requester.loadedAd.adObject
        FlowLog.error(
            "CommonOpenAdCtrl",
            "播放回调 adobj[${adObj}]"
        )
        // Only a Boolean false counts as a failed show. Any other object, including true or an ad
        // object, increments the shown count.
        if (adObj is Boolean && !adObj) {
            FlowLog.error("CommonOpenAdCtrl", "播放回调 播放失败")
            closeListener?.onShowFailed()
        } else {
            AdShowCounter.incrementTotalAdShownCount()
        }
    }

    override fun onAdClicked(caller: AdRequester?) {
        Analytics.report(AnalyticsEvent.EventType.open_ad_cli.name)
    }

    override fun onAdClosed(caller: AdRequester?) {
        // The close listener runs before the close event is reported.
        closeListener?.onClosed()
        Analytics.report(AnalyticsEvent.EventType.open_ad_close.name)
    }

    companion object {
        /**
         * 工厂
         */
        private class OpenAdRequesterFactory :
            AdLoader.Provider<OpenAdRequester> {
            override fun isEnabled(): Boolean {
                return true
            }

            override fun createAd(context: Context): OpenAdRequester {
                return OpenAdRequester(context)
            }

            override fun onAdReady(requester: OpenAdRequester?) {

            }
        }

        /**
         * Volatile, so a controller set under the lock is seen by threads that read it without
         * locking.
         */
        @Volatile
        private var instance: OpenAdController? = null

        /**
         * One controller for every splash screen. It loads with the ad context of the
         * application (AdActivityFilter), so it never holds on to a finished screen.
         */
        fun getInstance(context: Context): OpenAdController {
            // Checked again inside the lock, so two threads racing here still build only one
            // controller.
            return instance ?: synchronized(this) {
                instance ?: create(AdActivityFilter.getContext()).also { instance = it }
            }
        }

        /**
         * Public, so callers can build separate controllers that do not share the singleton.
         */
        fun create(context: Context): OpenAdController {
            return OpenAdController(
                context,
                OpenAdRequesterFactory()
            )
        }
    }
}
