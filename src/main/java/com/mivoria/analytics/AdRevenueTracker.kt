package com.mivoria.analytics

import com.applovin.mediation.MaxAd

/**
 * Reports the revenue of each shown ad with its network and ad unit.
 */
object AdRevenueTracker {

    fun trackRevenue(ad: MaxAd) {
        Analytics.logEvent("ad_revenue", value = ad.revenue.toString(), from = ad.networkName, extra = ad.adUnitId)
    }

    @JvmStatic
    fun track(ad: MaxAd) = trackRevenue(ad)
}
