/*
 * Turns MAX native ad callbacks into the notifications of AdCallbackHolder. NativeAdOutOpt binds a
 * new instance to a MaxNativeAdLoader and installs listener on that loader. A load stores the
 * delivered MaxNativeAdView and then reports success. A failure reports a code, and a click
 * reports a click. Expiry is only logged.
 */
package com.mivoria.ads.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import ads.mediation.base.AdCallbackHolder
import app.core2.FlowLog

/**
 * Applovin [MaxNativeAdView] 广告监听器<br>
 */
internal class NativeAdLinker : AdCallbackHolder("ApplovinNativeAdLinker") {

    val listener: MaxNativeAdListener = object : MaxNativeAdListener() {
        override fun onNativeAdLoaded(
            nativeAdView: MaxNativeAdView?,
            maxAd: MaxAd?
        ) {
            FlowLog.debug(TAG, "onAdLoaded: ", maxAd)
            // The view, not the MaxAd, is stored, matching NativeAdOutOpt.isAdInstance; it is
            // stored before notifyLoaded runs.
            setAd(nativeAdView)
            notifyLoaded(false)
        }

        override fun onNativeAdLoadFailed(
            s: String?,
            maxError: MaxError?
        ) {
            // A missing error prints "null" in both fields instead of failing on the null.
            FlowLog.debug(
                TAG,
                "onNativeAdLoadFailed: code[" + (maxError?.code ?: "null")
                        + "] msg[code[" + (maxError?.message ?: "null") + "]]"
            )
            // 没有错误信息时使用默认错误码 21
            notifyFailed(maxError?.code ?: 21)
        }

        override fun onNativeAdClicked(maxAd: MaxAd?) {
            FlowLog.debug(TAG, "onNativeAdClicked: ")
            notifyClicked()
        }

        // Nothing is notified on expiry, so callers are not told the ad has expired.
        override fun onNativeAdExpired(maxAd: MaxAd?) {
            FlowLog.debug(TAG, "onNativeAdExpired: ")
        }
    }

    companion object {
        private const val TAG = "ApplovinNativeAdLinker"
    }
}
