package com.cs.bd.ad.source

import com.chartboost.heliumsdk.ad.HeliumBannerAd

class BannerSizeConfig : BaseSourceConfig() {
    /**
     * Anyone may read this, but only this class may set it; it is null until then.
     */
    var size: HeliumBannerAd.Size? = null
        private set
}
