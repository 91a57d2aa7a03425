/*
 * Configures the statistics SDK by enabling application-state tracking for the splash, main and
 * settings activities. It registers the package name, app version and a provider authority built
 * from the package name, then sets logging from the debug flag and enables job scheduling.
 */
package com.mivoria.application

import android.app.Application
import com.cs.statistic.StatisticsManager
import com.mivoria.data.AppConfig
import com.mivoria.ui.main.MainActivity
import com.mivoria.ui.main.setting.SettingActivity
import com.mivoria.ui.splash.SplashActivity

object StatisticsInitializer {
    private fun getApp(): Application = LuckyApplication.getApplicationInstance()

    fun init() {
        initStatistics()
    }

    private fun initStatistics() {
        val cs = arrayOf<Class<*>>(SplashActivity::class.java, MainActivity::class.java, SettingActivity::class.java)
        StatisticsManager.enableApplicationStateStatistic(getApp(), cs, "", false)
        StatisticsManager.initBasicInfo(
            getApp().packageName,
            AppConfig.getInstance().appVersion.toString(),
            getApp().packageName + ".staticsdkprovider"
        )
        val instance = StatisticsManager.getInstance(getApp())
        instance.enableLog(AppConfig.isDebugEnabled())
        instance.setJobSchedulerEnable(true)
    }
}
