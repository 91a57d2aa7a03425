/*
 * Handles MAX native load results. Each successful load destroys the previously cached ad for the
 * same unit through this loader, caches the new ad and records the view for click reporting. The
 * view and ad are then passed to the callback. Failures with a null error map to -1 and a fixed
 * message.
 */
package com.cs.bd.ad.source.loader.applovin

import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import kotlin.jvm.internal.Ref

class NativeAdLoadListener(
        private val adUnitId: String,
        private val listener: AdLoadCallback,
        private val loader: MaxNativeAdLoader,
        private val viewRef: Ref.ObjectRef<View?>,
        private val adSrcCfg: AdSourceConfig) : MaxNativeAdListener() {
    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd?) {
        // Destroying before the cache entry is overwritten keeps one live ad per unit: a second
        // load for unit X destroys the first X ad, then stores the second.
        val preAd = ApplovinNativeSource.getNativeAdCache()[adUnitId]
        if (preAd != null) {
            loader.destroy(preAd)
        }
        if (ad != null) {
            ApplovinNativeSource.getNativeAdCache()[adUnitId] = ad
        }
        if (nativeAdView != null) {
            viewRef.element = nativeAdView
        }
        // Success is reported even when the view or the ad is null, so the list may hold nulls.
        listener.onSuccess(listOf(nativeAdView, ad))
    }

    override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
        listener.onFailure(error?.code ?: kotlin.run { -1 },
                error?.message ?: kotlin.run { "unknown error." })
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        // element is still null if no view was ever delivered.
        adSrcCfg.config.eventReporter.onAdClicked(viewRef.element)
    }
}
