/*
 * Runs a warm-start app-open ad flow for the activity it observes. When that activity is created,
 * it loads an ad within a configured timeout and shows it once the activity is resumed. After
 * that, it refreshes the open-ad state, may start MainActivity, and finishes the activity. The
 * controller's load and display listeners are turned into suspending calls through continuations.
 * The activity field is set in onCreate(owner) and must be set before onCreate() runs.
 */
package com.mivoria.ui.splash

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.cs.bd.commerce.util.LogUtils
import com.google.android.gms.ads.appopen.AppOpenAd
import com.mivoria.ads.provider.AppOpenAdController
import com.mivoria.analytics.Analytics
import com.mivoria.application.LuckyApplication
import com.mivoria.data.AppConfig
import com.mivoria.data.OpenAdManager
import com.mivoria.ui.main.MainActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class ReSplashUnit : LifecycleObserver {
    private lateinit var activity: AppCompatActivity

    private var adShown = false

    private lateinit var adController: AppOpenAdController

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(owner: LifecycleOwner) {
        // The cast expects the observer to be registered on an AppCompatActivity; any other owner
        // throws ClassCastException.
        activity = owner as AppCompatActivity
        onCreate()
    }

    fun onCreate() {
        adController = AppOpenAdController.instance
        activity.lifecycleScope.launch {
            LogUtils.i(TAG, "开始加载热启动开屏广告")
            // The configured timeout is in seconds, so 3 becomes 3000 ms; if it runs out,
            // loadOpenAd is cancelled and adWrap is null.
            val adWrap = withTimeoutOrNull(AppConfig.getInstance().adConfig.getHotOpenAdTimeout() * 1000L) {
                loadOpenAd()
            }
            // Detaches the load callback whether the load finished or timed out, so the controller
            // stops holding this continuation.
            adController.setAdListener(null)

            LogUtils.i(TAG, "开屏广告加载结果返回")
            // There are three outcomes: a timeout (null), a failed load (openAd null), or a loaded
            // ad that is shown before moving on.
            when {
                adWrap == null -> {
                    //开屏请求逻辑超时，跳过不进行展示
                    LogUtils.e(TAG, "开屏广告请求逻辑超时")
                    Analytics.logTimeout()
                    nextPage()
                }
                adWrap.openAd == null -> {
                    //广告请求失败，跳过不进行展示
                    LogUtils.e(TAG, "开屏广告请求失败")
                    nextPage()
                }
                else -> {
                    // Suspends until the ad closes (true) or fails to show (false), so
                    // markOpenAdShown only runs after a close.
                    val isShow = showOpenAd(adWrap.openAd)
                    if (isShow) {
                        AppConfig.getInstance().markOpenAdShown()
                    }
                    LogUtils.i(TAG, "开屏广告展示结果返回，进入下一个页面")
                    nextPage()
                }
            }
        }
        // Runs right after the coroutine is launched, without waiting for the ad flow.
        LuckyApplication.getInstance().activityMonitor.saveStartCount()
    }

    /**
     * Cancellable so that withTimeoutOrNull can abandon the wait.
     */
    private suspend fun loadOpenAd() = suspendCancellableCoroutine<AppOpenAdWrap> { cont ->
        adController.setAdListener(OpenAdLoadCallback(cont))
        LogUtils.i(TAG, "开始加载开屏广告")
        adController.loadAd()
    }

    private suspend fun showOpenAd(openAd: AppOpenAd) =
        suspendCoroutine<Boolean> { cont ->
            adController.setDisplayListener(OpenAdShowCallback(cont))
            LogUtils.i(TAG, "准备展示开屏广告")
            // The ad is shown only while the activity is resumed, so a backgrounded screen waits
            // here.
            activity.lifecycleScope.launchWhenResumed {
                LogUtils.i(TAG, "开屏页面重新进入resume，展示开屏广告")
                adController.showAd(openAd, activity)
            }
        }

    private fun nextPage() {
        LogUtils.i(TAG, "等待开屏页面回到Resume状态")
        // Navigation and finish wait for the resumed state, so they never run while the activity
        // is in the background.
        activity.lifecycleScope.launchWhenResumed {
            LogUtils.i(TAG, "开屏页面回到Resume状态")
            LogUtils.v("OpenRewardTag", "判断热启动开屏是否出启动奖励弹窗")
            OpenAdManager.refreshState("ReSplash")

            if (adShown.not()) {
                MainActivity.start3(activity)
            }
            activity.finish()
        }
    }

    private class OpenAdLoadCallback(private val cont: CancellableContinuation<AppOpenAdWrap>) :
        AppOpenAdController.AppOpenAdListener {
        override fun onAdLoaded(ad: AppOpenAd) {
            // This guard stops a late load result from resuming a continuation that was already
            // cancelled by the timeout or already completed.
            if (!cont.isCompleted && !cont.isCancelled) {
                cont.resume(
                    AppOpenAdWrap(
                        ad, true
                    )
                )
            }
        }

        override fun onAdLoadFailed() {
            if (!cont.isCompleted && !cont.isCancelled) {
                cont.resume(
                    AppOpenAdWrap(
                        null, false
                    )
                )
                LogUtils.e(TAG, "开屏广告请求失败")
            }
        }
    }

    private class OpenAdShowCallback(private val cont: Continuation<Boolean>) :
        AppOpenAdController.AppOpenDisplayListener {
        override fun onAdShowFailed() {
            LogUtils.e(TAG, "开屏广告展示失败")
            cont.resume(false)
        }

        override fun onAdClosed() {
            cont.resume(true)
        }

    }

    /**
     * In both callback paths, isLoad is true exactly when openAd is non-null.
     */
    private data class AppOpenAdWrap(val openAd: AppOpenAd?, val isLoad: Boolean)
    companion object {
        private const val TAG = "ReSplashTAG"
    }
}
