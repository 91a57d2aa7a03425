/*
 * Loads AppLovin MAX native ads and keeps, in a process-wide map keyed by unit id, the latest
 * MaxAd of each unit. NativeAdLoadListener destroys that cached ad when the next ad for the same
 * unit loads. A shared view holder lets the listener report clicks against the rendered view.
 */
package com.cs.bd.ad.source.loader.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.cs.bd.ad.source.loader.AdLoadCallback
import com.cs.bd.ad.source.loader.AdSourceConfig
import com.cs.bd.ad.source.loader.AdSourceLoader
import kotlin.jvm.internal.Ref
import android.view.View
import java.util.HashMap

class ApplovinNativeSource : AdSourceLoader {
    companion object {
        // Last loaded native ad per unit id, destroyed when a new one arrives
        private val nativeAdCache = hashMapOf<String, MaxAd>()

        /**
         * Returns the shared map itself, so the listener's reads and writes act on the same cache.
         */
        internal fun getNativeAdCache(): HashMap<String, MaxAd> {
            return nativeAdCache
        }
    }

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadCallback) {
        val activity = adSrcCfg.config.context
        if (activity is Activity) {
            val adUnitId = adSrcCfg.adUnitId ?: ""
            val nativeAdLoader = MaxNativeAdLoader(adUnitId, activity)
            // The holder starts empty and is filled by the listener once a native view arrives;
            // clicks before that report null.
            val viewRef = Ref.ObjectRef<View?>()
            nativeAdLoader.setNativeAdListener(NativeAdLoadListener(adUnitId, listener,
                    nativeAdLoader, viewRef, adSrcCfg))
            nativeAdLoader.loadAd()
        } else {
            listener.onFailure(-1, "Context must be activity")
        }
    }
}
