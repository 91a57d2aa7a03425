/*
 * Tracks foreground and background by counting started activities. The app goes to background when
 * the count reaches zero on stop, and returns when the first activity starts again afterwards. On
 * return it notifies a listener keyed by the activity's simple name. It then either relaunches the
 * splash screen or refreshes the open-ad state, depending on which activity was last seen before
 * backgrounding. It also keeps a launch counter: recordStart must run before saveStartCount, which
 * persists the value recordStart computed.
 */
package com.mivoria.application

import android.app.Activity
import android.os.Bundle
import app.core2.ActivityLifecycleAdapter
import com.cs.bd.commerce.util.LogUtils
import com.mivoria.ads.AdActivityFilter
import com.mivoria.analytics.Analytics
import com.mivoria.data.AppConfig
import com.mivoria.data.OpenAdManager
import com.mivoria.data.config2.LaunchConfig
import com.mivoria.ui.splash.SplashActivity
import java.lang.ref.WeakReference

class AppForegroundMonitor : ActivityLifecycleAdapter() {

    private val listeners = mutableMapOf<String, ForegroundListener>()
    private var activityRef: WeakReference<Activity>? = null

    /**
     * 前后台切换标识
     */
    var isInForeground = false
        private set
    private var isInBackground = false

    private var activityCount = 0
    private var lastActivityName = ""

    /**
     * 上次使用时间
     * */
    var lastActiveTime = System.currentTimeMillis()
        private set

    /**
     * 当前activity标识
     */
    var lastWindowName = "1"

    /**
     * 启动次数
     */
    private var startCount = 1

    fun recordStart() {
        lastActiveTime = System.currentTimeMillis()
        startCount = LaunchConfig.Instance.launchCount + 1
    }

    fun saveStartCount() {
        LaunchConfig.Instance.launchCount = startCount
    }

    fun getShowState(): Int {
        return when {
            // Returns 1 when not in foreground on the first launch, 2 when not in foreground on a
            // later launch, and 3 once isInForeground is true.
            !isInForeground -> if (startCount == 1) 1 else 2
            else -> 3
        }
    }

    fun isFirstStart(): Boolean {
        LogUtils.e("AppBFgroundMotor", "启动次数 $startCount")
        return startCount == 1
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        LogUtils.v("AppBFgroundMotor", "${activity.javaClass.simpleName} Created")
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtils.v("AppBFgroundMotor", "${activity.javaClass.simpleName} Started")

        activityCount++
        if (activityCount == 1 && isInBackground) {
            isInBackground = false
            isInForeground = true
            listeners[activity.javaClass.simpleName]?.onEnterForeground(activity)
            handleForegroundReturn(activity)
            LogUtils.e("AppBFgroundMotor", "---------重新进入前台 last activity[$lastActivityName]---------")
        }
    }

    override fun onActivityResumed(activity: Activity) {

        if (activityCount == 1) {
            Analytics.onAppResumed()
        }
        activityRef = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        LogUtils.v("AppBFgroundMotor", "${activity.javaClass.simpleName} Stopped")
        activityCount--
        if (activityCount <= 0 && !isInBackground) {
            LogUtils.e(
                "AppBFgroundMotor",
                "---------应用进入后台 last activity[${activity.javaClass.simpleName}]---------"
            )
            isInBackground = true
            // Kept so handleForegroundReturn can tell whether the user left from an ad activity.
            lastActivityName = activity.javaClass.simpleName
            listeners[lastActivityName]?.onEnterBackground(activity)

            resetLastWindowName()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtils.v("AppBFgroundMotor", "${activity.javaClass.simpleName} Destroyed")
        listeners.remove(activity.javaClass.simpleName)
    }

    /**
     * 处理前台返回
     */
    private fun handleForegroundReturn(activity: Activity) {

        //非广告页面返回前台
        when {
            // Checked in order: a non-splash activity returning from a non-ad screen relaunches
            // the splash when the config allows an open ad. Otherwise a non-ad last screen
            // refreshes the open-ad state, and returning from an ad does nothing.
            activity !is SplashActivity && !AdActivityFilter.isAdActivity(lastActivityName) && AppConfig.getInstance().shouldShowOpenAd() -> {
                SplashActivity.startReSplash(activity)
            }

            !AdActivityFilter.isAdActivity(lastActivityName) -> {
                LogUtils.v(
                    "OpenRewardTag",
                    "判断回前台是否出启动奖励弹窗,lastActivityName[$lastActivityName] act[${activity.javaClass.simpleName}]"
                )
                OpenAdManager.refreshState(activity.javaClass.simpleName)
            }
        }


    }

    private fun resetLastWindowName() {
        lastWindowName = "1"
    }

    companion object {

    }

    interface ForegroundListener {

        fun onEnterForeground(activity: Activity)

        fun onEnterBackground(activity: Activity)
    }
}
