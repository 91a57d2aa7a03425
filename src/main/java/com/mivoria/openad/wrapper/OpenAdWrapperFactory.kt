/*
 * Wraps a raw open-ad object by its runtime type, so callers can show it without knowing the
 * network. For example, a MaxAppOpenAd becomes a MaxOpenAdWrapper, while a Boolean or any other
 * type gives null.
 */
package com.mivoria.openad.wrapper

import com.applovin.mediation.ads.MaxAppOpenAd
import com.mbridge.msdk.out.MBSplashHandler

object OpenAdWrapperFactory {

    /**
     * 将openAd对象包装成OpenAdWrapper对象
     */
    fun wrap(openAd: Any): OpenAdWrapper? {
        return when (openAd) {
            is MaxAppOpenAd -> {
                MaxOpenAdWrapper(openAd)
            }
            is MBSplashHandler -> {
                MintegralOpenAdWrapper(openAd)
            }
            else -> {
                null
            }
        }
    }
}
