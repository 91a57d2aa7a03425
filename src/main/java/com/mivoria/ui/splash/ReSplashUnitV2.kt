/*
 * Runs the hot-launch open ad on a splash screen as a lifecycle observer, then leaves the screen.
 * The create event binds the view, loads an ad under a timeout and suspends again until the shown
 * ad closes or fails. Load and close callbacks resume those suspended calls through continuations.
 * Every outcome ends in nextPage, which waits for the resumed state before finishing the activity.
 * A Mintegral splash handler, if one was loaded, gets the resume, pause and destroy events
 * forwarded to it.
 */
package com.mivoria.ui.splash

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.cs.bd.commerce.util.LogUtils
import com.mivoria.analytics.Analytics
import com.mivoria.application.LuckyApplication
import com.mivoria.binding.SplashBinding
import com.mivoria.data.AppConfig
import com.mivoria.data.OpenAdManager
import com.mivoria.openad.OpenAdCloseListener
import com.mivoria.openad.OpenAdController
import com.mivoria.openad.OpenAdLoadListener
import com.mivoria.openad.wrapper.MintegralOpenAdWrapper
import com.mivoria.openad.wrapper.OpenAdWrapper
import com.mivoria.openad.wrapper.OpenAdWrapperFactory
import com.mivoria.ui.main.MainActivity
import com.mbridge.msdk.out.MBSplashHandler
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class ReSplashUnitV2(
    private val activity: AppCompatActivity,
    private val rootView: View,
    private val hotLaunch: Boolean
) : LifecycleObserver {

    private lateinit var commonOpenAdCtrl: OpenAdController
    private lateinit var binding: SplashBinding
    private var splashHandler: MBSplashHandler? = null

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Binding and controller must be set here, before the coroutine uses them in showOpenAd.
        binding = SplashBinding.bind(rootView)
        commonOpenAdCtrl = OpenAdController.getInstance(activity)
        activity.lifecycleScope.launch {
            LogUtils.i(TAG_SPLASH, "开始加载热启动开屏广告")

            val adConfig = AppConfig.getInstance().adConfig
            // The config timeout is in seconds, so a value of 5 gives 5000 ms; on expiry the load
            // coroutine is cancelled and the result is null.
            val splashAd = withTimeoutOrNull(adConfig.getHotOpenAdTimeout() * 1000L) {
                loadOpenAd()
            }
            // Detaches the load listener so late callbacks no longer reach the finished
            // continuation.
            commonOpenAdCtrl.setLoadListener(null)
            LogUtils.i(TAG_SPLASH, "开屏广告加载结果返回")
            if (splashAd == null) {
                LogUtils.e(TAG_SPLASH, "开屏广告请求逻辑超时")
                Analytics.logTimeout()
                nextPage()
            } else {
                val openAd = splashAd.openAd
                if (openAd == null) {
                    LogUtils.e(TAG_SPLASH, "开屏广告请求失败")
                    nextPage()
                } else {
                    // Only a Mintegral wrapper yields a handler, so the lifecycle forwarding below
                    // does nothing for other ad types.
                    if (openAd is MintegralOpenAdWrapper) {
                        // 取出开屏广告
                        splashHandler = openAd.adObj
                    }
                    // Suspends until the close listener reports closed (true) or show failure
                    // (false).
                    val adShowSuccess = showOpenAd(openAd)
                    commonOpenAdCtrl.setCloseListener(null)
                    if (adShowSuccess) {
                        AppConfig.getInstance().markOpenAdShown()
                    }
                    LogUtils.i(TAG_SPLASH, "开屏广告展示结果返回，进入下一个页面")
                    nextPage()
                }
            }
        }
        // Runs right after the coroutine is launched, without waiting for the ad flow.
        LuckyApplication.getInstance().activityMonitor.saveStartCount()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        splashHandler?.onResume()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        splashHandler?.onPause()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        splashHandler?.onDestroy()
    }

    /**
     * 加载开屏广告
     */
    private suspend fun loadOpenAd() = suspendCancellableCoroutine<SplashUnitV2.AppOpenAdWrap> { continuation ->
        commonOpenAdCtrl.setLoadListener(SplashAdLoadListener(continuation))
        LogUtils.i(TAG_SPLASH, "开始加载开屏广告")
        commonOpenAdCtrl.load()
    }

    /**
     * 展示开屏广告
     */
    private suspend fun showOpenAd(openAd: OpenAdWrapper) = suspendCoroutine<Boolean> { continuation ->
        commonOpenAdCtrl.setCloseListener(SplashShowListener(continuation))
        LogUtils.i(TAG_SPLASH, "准备展示开屏广告")
        // 这里需要activity至少进入Resumed状态才能展示广告
        activity.lifecycleScope.launchWhenResumed {
            LogUtils.i(TAG_SPLASH, "开屏页面重新进入resume，展示开屏广告")
            commonOpenAdCtrl.showOpenAd(openAd, activity, binding.adContainer)
        }
    }

    private fun nextPage() {
        LogUtils.i(TAG_SPLASH, "等待开屏页面回到Resume状态")
        // Navigation waits for the resumed state, so nothing happens while the activity stays
        // paused.
        activity.lifecycleScope.launchWhenResumed {
            LogUtils.i(TAG_SPLASH, "开屏页面回到Resume状态")
            LogUtils.v(TAG, "判断热启动开屏是否出启动奖励弹窗")
            OpenAdManager.refreshState("ReSplash")
            // Main is started only for a non-hot launch; the activity is finished in both cases.
            if (!hotLaunch) {
                MainActivity.start3(activity)
            }
            activity.finish()
        }
    }

    private class SplashAdLoadListener(private val cont: CancellableContinuation<SplashUnitV2.AppOpenAdWrap>) :
        OpenAdLoadListener {
        override fun onLoaded(openAd: Any) {
            // Skips callbacks that arrive after a timeout cancelled the wait or after a result was
            // already delivered.
            if (cont.isCompleted || cont.isCancelled) {
                return
            }
            val wrapper = OpenAdWrapperFactory.wrap(openAd)
            // A result the factory cannot wrap still resumes the wait, with a null wrapper and
            // false, so onCreate ends in its failure branch.
            if (wrapper == null) {
                LogUtils.e(TAG_SPLASH, "加载成功，但是解析失败")
                cont.resume(SplashUnitV2.AppOpenAdWrap(wrapper, false))
            } else {
                LogUtils.e(TAG_SPLASH, "加载成功，并且解析广告成功")
                cont.resume(SplashUnitV2.AppOpenAdWrap(wrapper, true))
            }
        }

        /**
         * Resumes with no ad, which onCreate handles as a failed request and moves to the next
         * page.
         */
        override fun onLoadFailed() {
            if (cont.isCompleted || cont.isCancelled) {
                return
            }
            cont.resume(SplashUnitV2.AppOpenAdWrap(null, false))
            LogUtils.e(TAG_SPLASH, "广告回调开屏广告请求失败")
        }
    }

    /**
     * Maps the two show outcomes to the Boolean that showOpenAd returns.
     */
    private class SplashShowListener(private val cont: Continuation<Boolean>) : OpenAdCloseListener {
        override fun onShowFailed() {
            LogUtils.e(TAG_SPLASH, "开屏广告展示失败")
            cont.resume(false)
        }

        override fun onClosed() {
            cont.resume(true)
        }
    }

    companion object {
        private const val TAG_SPLASH = "ReSplashTAGV2"
        private const val TAG = "OpenRewardTag"
    }

}
