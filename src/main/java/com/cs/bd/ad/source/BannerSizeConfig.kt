package com.cs.bd.ad.source

import com.chartboost.heliumsdk.ad.HeliumBannerAd

class BannerSizeConfig : BaseSourceConfig() {
    /**
     * Anyone may read this, but only this class may set it; it is null until then.
     */
    var size: HeliumBannerAd.Size? = null
        private set

    /**
     * The Helium size to load with; a config without a size cannot give one.
     */
    fun toHeliumSize(): HeliumBannerAd.Size = checkNotNull(size) { "banner size not set" }
}
