/*
 * Provides a lazily built ad-hosting object that ad loaders get as a fallback context, and a check
 * that tells whether an activity name belongs to an ad screen.
 */
package com.mivoria.ads

import ad.wrapper.AdReplaceActivity
import android.content.Context
import com.mivoria.application.LuckyApplication

object AdActivityFilter {
    /**
     * Built from the application context on first access; every later read returns that same
     * instance.
     */
    val adProvider: AdReplaceActivity by lazy {
        AdReplaceActivity(LuckyApplication.getContext())
    }

    /**
     * The Activity-typed context that ad loaders get when no screen is at hand.
     */
    @JvmStatic
    fun getContext(): Context = adProvider

    /**
     * Matches exact strings only, so a fully qualified name such as "com.x.AdActivity" returns
     * false and callers must pass the simple name; every listed name returns true, even though
     * they are split over several branches.
     */
    fun isAdActivity(lastActivityName: String): Boolean {
        return when (lastActivityName) {
            "MaxHybridMRecAdActivity",
            "AdActivity",
            "AppLovinWebViewActivity",
            "ControllerActivity",
            "TJAdUnitActivity",
            "OpenUrlActivity",
            "MaxHybridNativeAdActivity",
            "AudienceNetworkActivity",
            "TJContentActivity",
            "AppLovinFullscreenActivity" -> true

            "AdUnitActivity",
            "AdUnitTransparentActivity" -> true
            "AdUnitSoftwareActivity",
            "AdUnitTransparentSoftwareActivity" -> true

            "MBRewardVideoActivity",
            "MBInterstitialActivity" -> true
            "TTRewardVideoActivity",
            "TTFullScreenVideoActivity",
            "TTRewardExpressVideoActivity",
            "TTInterstitialActivity",
            "TTInterstitialExpressActivity",
            "TTFullScreenExpressVideoActivity" -> true

            "InterstitialActivity" -> true
            else -> false
        }
    }
}
