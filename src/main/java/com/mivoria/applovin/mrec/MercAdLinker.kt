/*
 * Implements MaxAdViewAdListener itself, so a MaxAdView can report straight into AdCallbackHolder.
 * Loaded, failed, displayed, clicked and hidden callbacks become holder notifications. A display
 * failure is only logged, and expand and collapse do nothing. On construction it asks the holder
 * to watch for AudienceNetworkActivity closing, using the application instance.
 */
package com.mivoria.applovin.mrec

import android.app.Application
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.facebook.ads.AudienceNetworkActivity
import com.mivoria.application.LuckyApplication
import ads.mediation.base.AdCallbackHolder
import app.core2.FlowLog

/**
 * Applovin MREC广告监听桥<br>
 */
internal class MercAdLinker : AdCallbackHolder("ApplovinMERCAdLinker"), MaxAdViewAdListener {
    init {
        // Any Throwable from the cast or the watch registration is printed and swallowed, so the
        // linker is still created, just without the activity-close watch.
        try {
            watchActivityClose(
                TAG,
                LuckyApplication.getInstance() as Application,
                AudienceNetworkActivity::class.java
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onAdLoaded(maxAd: MaxAd?) {
        FlowLog.debug(TAG, "onAdLoaded: %s", maxAd)
        notifyLoaded(false)
    }

    override fun onAdLoadFailed(
        s: String?,
        maxError: MaxError
    ) {
        FlowLog.debug(TAG, "onAdLoadFailed: %s, error: %s", s, maxError)
        // The error parameter is non-null here, so its code is passed on with no default.
        notifyFailed(maxError.code)
    }

    override fun onAdDisplayed(maxAd: MaxAd?) {
        FlowLog.debug(TAG, "onAdDisplayed: %s", maxAd)
        notifyShown()
    }

    override fun onAdDisplayFailed(
        maxAd: MaxAd?,
        maxError: MaxError?
    ) {
        // No holder notification is sent on a display failure; only the log records it.
        FlowLog.debug(TAG, "onAdDisplayFailed: %s, error: %s", maxAd, maxError)
    }

    override fun onAdClicked(maxAd: MaxAd?) {
        FlowLog.debug(TAG, "onAdClicked: %s", maxAd)
        notifyClicked()
    }

    override fun onAdHidden(maxAd: MaxAd?) {
        FlowLog.debug(TAG, "onAdHidden: %s", maxAd)
        notifyClosed()
    }

    /**
     * Expand and collapse events are ignored.
     */
    override fun onAdExpanded(maxAd: MaxAd?) {}

    override fun onAdCollapsed(maxAd: MaxAd?) {}

    companion object {
        private const val TAG = "ApplovinMERCAdLinker"
    }
}
