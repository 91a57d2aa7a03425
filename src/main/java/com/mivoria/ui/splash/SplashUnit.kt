/*
 * Runs the cold-start splash screen. When the host activity is created, it waits up to five
 * seconds for an A/B config and falls back to a default config if none arrives. It then either
 * goes straight to the main screen or loads and shows an app-open ad first. Callback-based loading
 * and display are turned into suspending calls on the activity's lifecycle scope, and one
 * controller instance is shared by both steps. Every branch ends in nextPage, which waits for the
 * resumed state before starting the main screen.
 */
package com.mivoria.ui.splash

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.cs.bd.commerce.util.LogUtils
import com.google.android.gms.ads.appopen.AppOpenAd
import com.mivoria.ads.provider.AppOpenAdController
import com.mivoria.analytics.Analytics
import com.mivoria.application.LuckyApplication
import com.mivoria.data.AppConfig
import com.mivoria.data.OpenAdManager
import com.mivoria.data.abtest.AbConfigManager
import com.mivoria.data.abtest.AbOpenAdConfig
import com.mivoria.data.abtest.AbTestLoader
import com.mivoria.ui.main.MainActivity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * desc: 冷启动开屏页逻辑处理单元
 */
class SplashUnit(private val activity: AppCompatActivity) : LifecycleObserver {

    /**
     * Assigned in onCreate, and because it is lateinit, touching it before ON_CREATE throws.
     */
    private lateinit var admobOpenAdCtrl: AppOpenAdController

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        admobOpenAdCtrl = AppOpenAdController.create()
        AbConfigManager.requestConfig()
        activity.lifecycleScope.launch {
            // On timeout this yields null and cancels fetchAbResult, so a late config callback is
            // dropped by its cancellation check.
            val abResult = withTimeoutOrNull(5000L) {
                fetchAbResult()
            }
            val abConfig = abResult ?: run {
                LogUtils.e(TAG, "ab1463请求逻辑5s超时，使用默认值")
                AbOpenAdConfig.FACTORY.defaultConfig()
            }
            AppConfig.getInstance().setAdConfig(abConfig)
            if (!abConfig.isOpenAdSwitchOn()) {
                LogUtils.i(TAG, "开屏关闭，直接进入主页")
                nextPage()
                return@launch
            }
            // openAdTimeout is taken as seconds, so a value of 3 gives a 3000 ms limit. If the
            // limit passes, the load coroutine is cancelled and adWrap is null.
            val adWrap =
                withTimeoutOrNull(abConfig.openAdTimeout * 1000L) { loadOpenAd() }
            // Detaches the load listener once a result or a timeout has arrived.
            admobOpenAdCtrl.setAdListener(null)
            LogUtils.i(TAG, "开屏广告加载结果返回")
            if (adWrap == null) {
                LogUtils.e(TAG, "开屏广告请求逻辑超时")
                Analytics.reportOpenAdTimeout()
                AppConfig.getInstance().resetOpenAdTime()
                nextPage()
                return@launch
            }
            // A null ad here means onAdLoadFailed fired, which is separate from the timeout case
            // handled above.
            val adWrapData = adWrap.openAd

            if (adWrapData == null) {
                LogUtils.e(TAG, "开屏广告请求失败")
                AppConfig.getInstance().resetOpenAdTime()
                nextPage()
                return@launch
            }
            // Suspends until the ad is closed or fails to show, and only a close counts as shown.
            val showSuccess = showOpenAd(adWrapData)
            if (showSuccess) {
                AppConfig.getInstance().markOpenAdShown()
            }
            LogUtils.i(TAG, "开屏广告展示结果返回，进入下一个页面")
            nextPage()
        }
        // Runs as soon as the coroutine is launched, without waiting for the config or ad flow.
        LuckyApplication.getInstance().getActivityMonitor().saveStartCount()
    }

    data class AppOpenAdWrap(val openAd: AppOpenAd?, val isLoad: Boolean)


    /**
     * Resumes with the first config delivered. Later callbacks, or ones after cancellation, return
     * early because resuming twice would throw.
     */
    private suspend fun fetchAbResult() = suspendCancellableCoroutine { continuation ->
        AbTestLoader.loadAbConfig { isDefault: Boolean, result: AbOpenAdConfig ->
            if (continuation.isCancelled || continuation.isCompleted) {
                return@loadAbConfig
            }
            LogUtils.e(TAG, "Ab结果返回 是否使用默认[$isDefault] result[$result]")
            continuation.resume(result)
        }
    }

    /**
     * Resolves to a wrapper holding the loaded ad, or null with isLoad false on failure. The
     * listener must be set before loadAd so that no result is missed.
     */
    private suspend fun loadOpenAd() = suspendCancellableCoroutine { continuation ->
        admobOpenAdCtrl.setAdListener(object : AppOpenAdController.AppOpenAdListener {
            override fun onAdLoaded(openAd: AppOpenAd) {
                if (!continuation.isCancelled && !continuation.isCompleted) {
                    continuation.resume(
                        AppOpenAdWrap(
                            openAd, true
                        )
                    )
                }
            }

            override fun onAdLoadFailed() {
                if (!continuation.isCancelled && !continuation.isCompleted) {
                    continuation.resume(AppOpenAdWrap(null, false))
                    LogUtils.e(TAG, "开屏广告请求失败")

                }
            }
        })
        LogUtils.i(TAG, "开始加载开屏广告")
        admobOpenAdCtrl.loadAd()
    }

    /**
     * Uses suspendCoroutine, which is not cancellable, so the caller waits until one of the two
     * display callbacks fires. The show call itself is deferred until the activity is resumed.
     */
    private suspend fun showOpenAd(openAd: AppOpenAd): Boolean =
        suspendCoroutine { continuation ->
            admobOpenAdCtrl.setDisplayListener(object :
                AppOpenAdController.AppOpenDisplayListener {
                override fun onAdShowFailed() {
                    LogUtils.e(TAG, "开屏广告展示失败")
                    continuation.resume(false)
                }

                override fun onAdClosed() {
                    continuation.resume(true)
                }
            })
            LogUtils.i(TAG, "准备展示开屏广告")
            activity.lifecycleScope.launchWhenResumed {
                LogUtils.i(TAG, "开屏页面重新进入resume，展示开屏广告")
                admobOpenAdCtrl.showAd(openAd, activity)
            }
        }

    private fun nextPage() {
        LogUtils.i(TAG, "等待开屏页面回到Resume状态")
        activity.lifecycleScope.launchWhenResumed {
            LogUtils.i(TAG, "开屏页面回到Resume状态")
            LogUtils.v("OpenRewardTag", "判断冷启动启动开屏是否出启动奖励弹窗")
            // refreshState is called only when the activity monitor reports the app as not in the
            // foreground.
            if (!LuckyApplication.getInstance().getActivityMonitor().isInForeground) {
                OpenAdManager.refreshState("Splash")
            }
            MainActivity.start3(activity)
            // Finishing after the start removes the splash screen from the back stack.
            activity.finish()
        }
    }

    companion object {
        private const val TAG = "SplashTAG"
    }
}
