/*
 * Loads native ad views through a retrying loader and reports load, failure and click to one
 * listener. onAdRequested swaps in a NativeLoadCallback for the listener and starts a load. The
 * callback accepts only a MaxNativeAdView, hands it to the listener and attaches a click listener
 * to the requester, logging each step. The companion's factory builds one requester per load for
 * one placement, using the context the loader passes in.
 */
package com.mivoria.ad.applovin

import ad.loader.AdLoader
import ad.loader2.AdLoadInfo
import ad.loader2.AdRequester
import android.content.Context
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.mivoria.ad.loader.RetryingAdLoader
import com.mivoria.util.LuckyLog

class ApplovinNativeController(
    tag: String?,
    context: Context?,
    callback: AdLoader.Provider<ApplovinNativeRequester>
) : RetryingAdLoader<ApplovinNativeRequester>(tag, context, callback) {

    /**
     * The old callbacks are cleared first, so after repeated calls only the last listener is left
     * registered for the load consume2 starts.
     */
    fun onAdRequested(nativeCb: NativeListener) {
        clearCallbacks()
        addCallback(NativeLoadCallback(nativeCb))
        consume2()
    }

    /**
     *  Applovin native加载回调
     */
    class NativeLoadCallback(private val listener: NativeListener) :
        RetryingAdLoader.Callback<ApplovinNativeRequester>() {

        /**
         * False when the load info or its object is null, or when the object is any type other
         * than MaxNativeAdView.
         */
        override fun canHandle(loadedAd: AdLoadInfo?): Boolean {
            return loadedAd?.adObject is MaxNativeAdView
        }

        override fun handle(
            loadedAd: AdLoadInfo?,
            requester: ApplovinNativeRequester?
        ): Boolean {
            // Logged before the null check, so this message appears even when handle then returns
            // false.
            LuckyLog.debug("ApplovinNativeCtrl", "native加载成功")

            // A null ad or object returns false and the listener hears nothing. Otherwise the cast
            // relies on the object being the MaxNativeAdView canHandle accepts.
            val adView = (loadedAd?.adObject ?: return false) as MaxNativeAdView
            LuckyLog.debug("ApplovinNativeCtrl", "native加载成功，回调给UI")
            listener.onAdLoaded(adView)
            // Skipped for a null requester. Each successful handle adds another click callback to
            // the requester.
            requester?.addListener(NativeClickCallback(listener))
            return true
        }

        /**
         * Only the code reaches the listener; there is no view to pass.
         */
        override fun onFailed(errorCode: Int) {
            listener.onAdFailed(errorCode)
        }

        /**
         *  Applovin native点击回调
         */
        class NativeClickCallback(private val listener: NativeListener) :
            AdRequester.AdListener() {

            // AdRequester hands a click to its listeners as onAdShowed.
            override fun onAdShowed(requester: AdRequester?) {
                LuckyLog.debug("ApplovinNativeCtrl", "native广告点击")
                listener.onAdClicked()
            }
        }
    }

    interface NativeListener {
        fun onAdLoaded(adView: MaxNativeAdView)

        fun onAdFailed(errorCode: Int)

        fun onAdClicked()
    }


    companion object {

        /**
         * Holds only the placement. createAd uses whatever context the loader passes to it.
         */
        private class NativeControllerFactory(private val adPlacement: Int) :
            AdLoader.Provider<ApplovinNativeRequester> {

            override fun isEnabled(): Boolean {
                return true
            }

            override fun createAd(context: Context): ApplovinNativeRequester {
                return ApplovinNativeRequester(context, adPlacement)

            }

            override fun onAdReady(requester: ApplovinNativeRequester?) {

            }

        }

        /**
         * The context goes to the loader; the factory gets only the placement.
         */
        fun create(context: Context, adPlacement: Int): ApplovinNativeController {
            return ApplovinNativeController(
                //tag
                "ApplovinNativeCtrl",
                //context
                context,
                //callback
                NativeControllerFactory(
                    adPlacement
                )
            )
        }
    }

}
