package com.cs.bd.ad.source

import com.chartboost.heliumsdk.ad.HeliumBannerAd

class BannerSizeConfig : BaseSourceConfig() {
    /**
     * The banner size; it is null until set.
     */
    var size: HeliumBannerAd.Size? = null

    /**
     * The Helium size to load with; a config without a size cannot give one.
     */
    fun toHeliumSize(): HeliumBannerAd.Size = checkNotNull(size) { "banner size not set" }
}
