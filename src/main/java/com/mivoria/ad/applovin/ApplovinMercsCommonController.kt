/*
 * Loads MREC banner views through a retrying loader and reports load, failure and click to one
 * listener. onAdRequested swaps in a MercsLoadCallback for the given listener and starts a load.
 * The callback takes only a loaded MaxAdView, passes it on, and hooks a click listener onto the
 * requester. The companion's factory builds every requester for one placement with the context
 * given at creation.
 */
package com.mivoria.ad.applovin

import ad.loader.AdLoader
import ad.loader2.AdLoadInfo
import ad.loader2.AdRequester
import android.content.Context
import com.applovin.mediation.ads.MaxAdView
import com.mivoria.ad.cache.ApplovinMercsRequester
import com.mivoria.ad.loader.RetryingAdLoader

class ApplovinMercsCommonController(
    TAG: String,
    context: Context,
    callback: AdLoader.Provider<ApplovinMercsRequester>
) : RetryingAdLoader<ApplovinMercsRequester>(TAG, context, callback) {

    /**
     * clearCallbacks runs before addCallback, so after a second call only the newest listener's
     * callback is left registered when consume2 starts the load.
     */
    fun onAdRequested(callback: MercsCommonListener) {
        clearCallbacks()
        addCallback(MercsLoadCallback(callback))
        consume2()
    }

    /**
     *  Applovin mrec加载回调
     */
    class MercsLoadCallback(private val listener: MercsCommonListener) :
        RetryingAdLoader.Callback<ApplovinMercsRequester>() {

        /**
         * False for null load info, a null object or any view type other than MaxAdView.
         */
        override fun canHandle(loadedAd: AdLoadInfo?): Boolean {
            return loadedAd?.adObject is MaxAdView
        }

        override fun handle(
            loadedAd: AdLoadInfo?,
            requester: ApplovinMercsRequester?
        ): Boolean {
            // A null load info or ad object returns false without touching the listener. Otherwise
            // the object is cast to MaxAdView, the type canHandle accepts.
            val adView = (loadedAd?.adObject ?: return false) as MaxAdView
            listener.onAdLoaded(adView)
            // With a null requester the listener still gets the view, but no click callback is
            // attached. Every successful handle attaches a new click callback to the requester.
            requester?.addListener(MercsClickCallback(listener))
            return true
        }

        /**
         * The error code is passed through unchanged.
         */
        override fun onFailed(errorCode: Int) {
            listener.onAdFailed(errorCode)
        }

        /**
         *  Applovin mrec点击回调
         */
        class MercsClickCallback(private val listener: MercsCommonListener) :
            AdRequester.AdListener() {

            // AdRequester hands a click to its listeners as onAdShowed.
            override fun onAdShowed(requester: AdRequester?) {
                listener.onAdClicked()
            }
        }
    }

    interface MercsCommonListener {
        fun onAdLoaded(adView: MaxAdView)

        fun onAdFailed(errorCode: Int)

        fun onAdClicked()
    }


    companion object {

        /**
         * Stores the context from create and builds every requester with it, not with the context
         * createAd receives.
         */
        private class MercsControllerFactory(
            private val appContext: Context,
            private val adPlacement: Int
        ) : AdLoader.Provider<ApplovinMercsRequester> {

            override fun isEnabled(): Boolean {
                return true
            }

            override fun createAd(context: Context?): ApplovinMercsRequester {
                return ApplovinMercsRequester(appContext, adPlacement)

            }

            override fun onAdReady(requester: ApplovinMercsRequester?) {

            }

        }

        /**
         * Every placement's controller shares the same tag.
         */
        fun create(context: Context, adPlacement: Int): ApplovinMercsCommonController {
            return ApplovinMercsCommonController(
                //tag
                "ApplovinMERCsCommonCtrl",
                //context
                context,
                //callback
                MercsControllerFactory(
                    context, adPlacement
                )
            )
        }
    }

}
