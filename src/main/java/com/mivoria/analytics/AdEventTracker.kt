package com.mivoria.analytics

import com.applovin.mediation.MaxAd

/**
 * Impression reports by ad format, and the install's running count of shown ads.
 */
object AdEventTracker {

    fun trackEvent(format: String, ad: MaxAd) {
        Analytics.logEvent("ad_impression", value = format, from = ad.networkName, extra = ad.adUnitId)
    }

    @JvmStatic
    fun track(format: String, ad: MaxAd) = trackEvent(format, ad)

    @JvmStatic
    fun onTotalAdShown(count: Int) {
        Analytics.logEvent("ad_total_show", value = count.toString())
    }
}
