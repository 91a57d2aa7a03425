/*
 * Drives the splash screen as a lifecycle observer. On create it fetches the AB open-ad config,
 * capped at 5 seconds; if the switch is on, it loads an open ad under a config-driven timeout,
 * shows it, and on every outcome moves to the main page. Each step wraps a callback API in a
 * suspending function, and the steps run in order inside one coroutine on the activity's lifecycle
 * scope. A captured Mintegral splash handler receives the activity's resume, pause and destroy
 * events.
 */
package com.mivoria.ui.splash

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import android.view.View
import com.cs.bd.commerce.util.LogUtils
import com.mivoria.openad.OpenAdCloseListener
import com.mivoria.openad.OpenAdController
import com.mivoria.openad.OpenAdLoadListener
import com.mivoria.openad.wrapper.MintegralOpenAdWrapper
import com.mivoria.openad.wrapper.OpenAdWrapper
import com.mivoria.openad.wrapper.OpenAdWrapperFactory
import com.mivoria.analytics.Analytics
import com.mivoria.application.LuckyApplication
import com.mivoria.binding.SplashBinding
import com.mivoria.data.AppConfig
import com.mivoria.data.AppConfig.OnTeldeVexChangeListener
import com.mivoria.data.OpenAdManager
import com.mivoria.data.abtest.AbConfigManager
import com.mivoria.data.abtest.AbOpenAdConfig
import com.mivoria.data.abtest.AbTestLoader
import com.mivoria.ui.main.MainActivity
import com.mbridge.msdk.out.MBSplashHandler
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 开屏逻辑单元：获取 AB 配置，加载并展示开屏广告，结束后进入主页
 */
class SplashUnitV2(
    private val activity: AppCompatActivity,
    private val rootView: View,
) : LifecycleObserver {

    private lateinit var binding: SplashBinding
    private lateinit var commonOpenAdCtrl: OpenAdController

    /**
     * Set only when the loaded ad is a MintegralOpenAdWrapper; otherwise it stays null and the
     * lifecycle forwarding below does nothing.
     */
    private var splashHandler: MBSplashHandler? = null

    /**
     * Kept as one instance so the object passed to add is the same one later passed to remove.
     */
    private val batchResultCallback: OnTeldeVexChangeListener =
        OnTeldeVexChangeListener { channel, batchResult -> onBatchResult(channel, batchResult) }

    /**
     * Result of a load attempt: a null openAd means the load failed or the loaded object could not
     * be wrapped, and isLoad records whether wrapping succeeded.
     */
    data class AppOpenAdWrap(
        val openAd: OpenAdWrapper?,
        val isLoad: Boolean,
    )

    // ---------- 生命周期 ----------

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        commonOpenAdCtrl = OpenAdController.getInstance(activity)
        binding = SplashBinding.bind(rootView)

        AbConfigManager.requestConfig()
        AppConfig.getInstance().addTeldeVexListener(batchResultCallback)
        activity.lifecycleScope.launch {
            // If loadAbResult has not returned within 5000 ms, withTimeoutOrNull cancels it and
            // yields null, so the default config is used instead.
            val abResult = withTimeoutOrNull(5_000L) {
                loadAbResult()
            } ?: run {
                LogUtils.e(TAG, "ab1463请求逻辑5s超时，使用默认值")
                AbOpenAdConfig.FACTORY.defaultConfig()
            }
            AppConfig.getInstance().setAdConfig(abResult)

            if (!abResult.isOpenAdSwitchOn()) {
                LogUtils.i(TAG, "开屏关闭，直接进入主页")
                nextPage()
                return@launch
            }

            // 开屏广告加载
            val appOpenAdWrap = withTimeoutOrNull(abResult.openAdTimeout * 1000L) {
                loadOpenAd()
            }
            // Detaches the load listener whatever the outcome, so a later load callback no longer
            // reaches this unit.
            commonOpenAdCtrl.setLoadListener(null)
            LogUtils.i(TAG, "开屏广告加载结果返回")
            // Null here means the timeout fired; a wrap whose openAd is null means the load itself
            // reported failure.
            if (appOpenAdWrap == null) {
                LogUtils.e(TAG, "开屏广告请求逻辑超时")
                Analytics.reportLoadTimeout()
                AppConfig.getInstance().resetOpenAdTime()
                nextPage()
                return@launch
            }
            if (appOpenAdWrap.openAd == null) {
                LogUtils.e(TAG, "开屏广告请求失败")
                AppConfig.getInstance().resetOpenAdTime()
                nextPage()
                return@launch
            }

            // Keeps the Mintegral handler so onResume, onPause and onDestory can pass lifecycle
            // events to it while the ad is on screen.
            if (appOpenAdWrap.openAd is MintegralOpenAdWrapper) {
                splashHandler = appOpenAdWrap.openAd.adObj
            }
            // 开屏广告展示
            val isSuccess = showOpenAd(appOpenAdWrap.openAd)
            if (isSuccess) {
                AppConfig.getInstance().markOpenAdShown()
            }
            commonOpenAdCtrl.setCloseListener(null)
            LogUtils.i(TAG, "开屏广告展示结果返回，进入下一个页面")
            nextPage()
        }
        /**
         * Runs as soon as the coroutine is launched, not after it finishes, because launch does
         * not wait.
         */
        LuckyApplication.getInstance().activityMonitor.saveStartCount()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        splashHandler?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        splashHandler?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        AppConfig.getInstance().removeTeldeVexListener(batchResultCallback)
        splashHandler?.onDestroy()
    }

    /**
     * Bridges AbTestLoader's callback; the isActive check skips resume once the 5 second timeout
     * has cancelled the coroutine.
     */
    private suspend fun loadAbResult(): AbOpenAdConfig = suspendCancellableCoroutine { cont ->
        AbTestLoader.loadAbConfig { useDefault, result ->
            if (cont.isActive) {
                LogUtils.e(TAG, "Ab结果返回 是否使用默认[$useDefault] result[$result]")
                cont.resume(result)
            }
        }
    }

    private suspend fun loadOpenAd(): AppOpenAdWrap = suspendCancellableCoroutine { cont ->
        commonOpenAdCtrl.setLoadListener(object :
            OpenAdLoadListener {
            // Both branches resume; an object that OpenAdWrapperFactory cannot wrap counts as a
            // failure with a null openAd.
            override fun onLoaded(openAd: Any) {
                if (cont.isActive) {
                    val openAdWrapper =
                        OpenAdWrapperFactory.wrap(openAd)
                    if (openAdWrapper == null) {
                        LogUtils.e(TAG, "加载成功，但是解析失败")
                        cont.resume(AppOpenAdWrap(openAdWrapper, false))
                    } else {
                        LogUtils.e(TAG, "加载成功，并且解析广告成功")
                        cont.resume(AppOpenAdWrap(openAdWrapper, true))
                    }
                }
            }

            override fun onLoadFailed() {
                if (cont.isActive) {
                    cont.resume(AppOpenAdWrap(null, false))
                    LogUtils.e(TAG, "广告回调开屏广告请求失败")
                }
            }
        })
        LogUtils.i(TAG, "开始加载开屏广告")
        // The listener is installed before load so that a result delivered during the call is not
        // missed.
        commonOpenAdCtrl.load()
    }

    private suspend fun showOpenAd(openAd: OpenAdWrapper): Boolean = suspendCoroutine { cont ->
        commonOpenAdCtrl.setCloseListener(object : OpenAdCloseListener {
            override fun onShowFailed() {
                LogUtils.e(TAG, "开屏广告展示失败")
                cont.resume(false)
            }

            override fun onClosed() {
                cont.resume(true)
            }
        })
        LogUtils.i(TAG, "准备展示开屏广告")
        // Display waits until the activity is resumed, so the ad is not shown while the splash is
        // in the background.
        activity.lifecycleScope.launchWhenResumed {
            LogUtils.i(TAG, "开屏页面重新进入resume状态，展示开屏广告")
            commonOpenAdCtrl.showOpenAd(openAd, activity, binding.adContainer)
        }
    }

    /**
     * Every exit path of the onCreate coroutine ends here, so the batch listener is also removed
     * here rather than only on destroy.
     */
    private fun nextPage() {
        AppConfig.getInstance().removeTeldeVexListener(batchResultCallback)
        LogUtils.i(TAG, "等待开屏页面回到Resume状态")
        // The move to MainActivity is deferred until resume, so it happens only once the splash is
        // visible again, for example after an ad.
        activity.lifecycleScope.launchWhenResumed {
            LogUtils.i(TAG, "开屏页面回到Resume状态")
            LogUtils.v("OpenRewardTag", "判断冷启动启动开屏是否出启动奖励弹窗")
            // refreshState runs only when activityMonitor reports the app as not in the
            // foreground.
            if (!LuckyApplication.getInstance().activityMonitor.isInForeground) {
                OpenAdManager.refreshState("Splash")
            }
            MainActivity.start3(activity)
            activity.finish()
        }
    }

    /**
     * Logs and reports each batch result that AppConfig delivers while this listener is
     * registered.
     */
    private fun onBatchResult(channel: String, batchResult: Int) {
        LogUtils.e(TAG, "买量结果返回 $channel $batchResult")
        Analytics.reportBatchResult(batchResult)
    }

    companion object {
        private const val TAG = "SplashV2TAG"
    }
}
