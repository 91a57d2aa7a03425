/*
 * Retrying loader for interstitials. Its factory builds an InterstitialRequester for one
 * placement, always on the application context from AppContextHolder rather than a caller's
 * context. On show and click it first lets the base loader handle the event, then calls the
 * matching upload method on the loader's ad property. AdControllerManager keeps one instance per
 * placement.
 */
package com.mivoria.ad.applovin

import ad.loader.AdLoader
import ad.loader2.AdLoadInfo
import ad.loader2.AdRequester
import android.content.Context
import com.mivoria.ads.AppContextHolder
import com.mivoria.ad.loader.RetryingAdLoader

class ScratchInterstitialController(
    adPlacement: Int,
    tag: String?,
    context: Context?,
    callback: AdLoader.Provider<InterstitialRequester>
) : RetryingAdLoader<InterstitialRequester>(tag, context, callback) {


    companion object {
        /**
         * Holds only the placement. Each createAd builds a new requester on the context the loader
         * supplies.
         */
        private class ScratchControllerFactory(private val adPlacement: Int) :
            AdLoader.Provider<InterstitialRequester> {

            override fun isEnabled(): Boolean {
                return true
            }

            override fun createAd(context: Context): InterstitialRequester {
                return InterstitialRequester(context, adPlacement)

            }

            override fun onAdReady(requester: InterstitialRequester?) {

            }

        }

        /**
         * Takes no context: the loader always receives AppContextHolder's context.
         */
        fun create(adPlacement: Int): ScratchInterstitialController {
            return ScratchInterstitialController(
                adPlacement,
                //tag
                "ApplovinInterScratchCtrl",
                //context
                AppContextHolder.Companion.get(),
                //callback
                ScratchControllerFactory(
                    adPlacement
                )
            )
        }
    }

    override fun onAdShowed(requester: AdRequester) {
        super.onAdShowed(requester)
        // Runs after the base show handling, so the upload goes through the same ad property the
        // base class uses.
        ad.uploadAdShow()
    }

    override fun onAdClicked(requester: AdRequester) {
        super.onAdClicked(requester)
        // Same order as shows: base handling first, then the click upload.
        ad.uploadAdClicked()
    }

    override fun onAdLoaded(requester: AdRequester, loadedAd: AdLoadInfo) {
        super.onAdLoaded(requester, loadedAd)

    }

    override fun onAdFailed(requester: AdRequester, errorCode: Int) {
        super.onAdFailed(requester, errorCode)

    }

}
