/*
 * Plugs AdMob app-open ads into the mediation framework under one cache key. init starts the
 * Mobile Ads SDK, and attachLoader registers that key together with a loader factory. The
 * factory's load call requests a portrait app-open ad and forwards each SDK event to the
 * framework's load listener: load success or failure, show, click, show failure and dismiss.
 * isAdInstance lets the framework recognise the AppOpenAd objects this provider hands back.
 */
package com.mivoria.ads.provider

import android.app.Activity
import android.content.Context
import app.core.ad.AdEvents.AdLoadContext
import app.core.ad.AdEvents.AdLoadListener
import app.core.ad.AdEvents.AdLoaderFactory
import app.core.ad.AdEvents.AdLoaderRegistry
import ad.loader.CacheKey
import ads.mediation.base.LoadFlagConfig
import ads.mediation.base.SimpleAdProvider
import ad.loader2.AdRequester
import app.core2.FlowLog
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Description: AdMob 获取开屏广告,需要Activity对象
 */
class AdmobOpenOutOptRequester : SimpleAdProvider("LuckyAdmobOpenOutOptTag", ADREQUEST_CONFIG) {
    override fun init(r: AdRequester) {
        // The completion status is discarded, and nothing here waits for initialization to finish.
        MobileAds.initialize(r.context.applicationContext) { status -> }
    }

    protected override fun getRequiredClasses(): Array<Class<*>?> {
        return arrayOf(AppOpenAd::class.java)
    }

    override fun attachLoader(r: AdRequester, loaderCenter: AdLoaderRegistry) {
        // The same key is used for the factory registration below, so cached ads and their loader
        // share one slot.
        loaderCenter.addCacheKey(ADREQUEST_CONFIG)
        val openOutConfig: AdLoaderFactory = object : LoadFlagConfig() {
            override fun loadOutAd(context: Context, callback: AdLoadListener, loaderTask: AdLoadContext) {
                FlowLog.verbose("LuckyAdmobOpenOutOptTag", "loadOutAd: 通过outLoader开始加载Admob")
                val adRequest = AdRequest.Builder().build()
                // The requester's context is cast to Activity, so a load started with a plain
                // Context throws ClassCastException before any request is sent. The ad unit id
                // comes from the load task.
                AppOpenAd.load(r.context as Activity, loaderTask.adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(p0: AppOpenAd) {
                        super.onAdLoaded(p0)
                        FlowLog.verbose("LuckyAdmobOpenOutOptTag", "开屏广告加载成功")
                        callback.onAdLoaded(p0)
                        // The full-screen callback is attached only after the listener has been
                        // told of the load, so show, click and dismiss events are reported only
                        // for ads that loaded through this path.
                        p0.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                super.onAdShowedFullScreenContent()
                                callback.onAdShowed(p0)
                                FlowLog.verbose("LuckyAdmobOpenOutOptTag", "播放开屏广告")
                            }

                            override fun onAdClicked() {
                                super.onAdClicked()
                                callback.onAdClicked(p0)
                                FlowLog.verbose("LuckyAdmobOpenOutOptTag", "开屏广告onclick")
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                super.onAdFailedToShowFullScreenContent(adError)
                                // Reports only false; the AdMob code and message go to the log and
                                // not to the listener.
                                callback.onAdShowFailed(false)
                                FlowLog.error("LuckyAdmobOpenOutOptTag", "开屏广告播放失败 code[" + adError.getCode() + "] msg[" + adError.getMessage() + "]")
                            }

                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                callback.onAdClosed(p0)
                                FlowLog.verbose("LuckyAdmobOpenOutOptTag", "开屏广告dismiss")
                            }
                        }
                    }

                    override fun onAdFailedToLoad(p0: LoadAdError) {
                        super.onAdFailedToLoad(p0)
                        // Only the numeric AdMob error code reaches the listener; the message is
                        // only logged.
                        callback.onAdFailed(p0.getCode())
                        FlowLog.error("LuckyAdmobOpenOutOptTag", "开屏广告加载失败，code[" + p0.getCode() + "] msg[" + p0.getMessage() + "]")
                    }
                })
            }
        }
        loaderCenter.addLoaderFactory(ADREQUEST_CONFIG, openOutConfig)
    }

    override fun isAdInstance(adObject: Any): Boolean {
        // Lets the framework tell whether a cached object came from this provider.
        return adObject is AppOpenAd
    }

    companion object {
        /**
         * A single key shared by the superclass constructor, the cache registration and the
         * factory registration.
         */
        private val ADREQUEST_CONFIG: CacheKey = CacheKey(8, 8)
    }
}
