/*
 * Works out which main tab to show first, based on how many days have passed since the app was
 * first opened. recordFirstOpenTime stores the start of the first day once. getOpenDayCount
 * measures from that stored value, and getDefaultShowTab turns the day count into a tab picked
 * from the A/B config list.
 */
package com.mivoria.ui.main

import com.mivoria.data.abtest.AbConfigManager
import com.mivoria.data.config.base.ConfigStore
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import com.mivoria.util.LuckyLog

object MainTabHelper {
    @JvmStatic
    fun getOpenDayCount():Int{
        // If nothing is recorded yet, the default is the start of today, so the result is counted
        // from today.
        val firstTimeMillis = ConfigStore.getDefaultPreferences().getLong("first_open_app_time_zero", AdRewardChecker.dayStartMillis())
        LuckyLog.debug("MainTabHelperTAG", "第一次打开应用的零点时间：" + AdRewardChecker.formatTime(firstTimeMillis))

        val currentTimeMillis = System.currentTimeMillis()
        LuckyLog.debug("MainTabHelperTAG", "当前时间：" + AdRewardChecker.formatTime(currentTimeMillis))

        val timeDifferenceInMillis =
            currentTimeMillis - firstTimeMillis // 当前时间与第一次打开应用的零点时间的差值（毫秒）
        val hoursDifference = timeDifferenceInMillis / (60 * 60 * 1000) // 将差值转换为小时数

        LuckyLog.debug("MainTabHelperTAG", "距离第一次打开应用的零点时间：$hoursDifference 小时")
        // Rounds partial days up. For example, 25 hours gives (25 + 23) / 24 = 2, and 0 hours
        // gives 0.
        val daysOfUsage = ((hoursDifference + 23) / 24).toInt()
        return daysOfUsage
    }
    @JvmStatic
    fun getDefaultShowTab():Int{
        val openAppDays: Int = getOpenDayCount()
        var tab = 1
        LuckyLog.debug("MainTabHelperTAG", "打开app天数： $openAppDays")
        val mainForYouArr = AbConfigManager.config.getDefaultShowList()
        LuckyLog.debug("MainTabHelperTAG", "根据打开天数需要显示的主页 $mainForYouArr")
        // Day 2 maps to the first list entry and the list then repeats. Days 0 and 1 give a
        // negative index, because Kotlin's % keeps the sign of the dividend, so the tab stays 1.
        // For example, day 6 with three entries gives 4 % 3 = 1.
        val index = (openAppDays - 2) % mainForYouArr.size
        LuckyLog.debug("MainTabHelperTAG", "数组索引 $index")
        if (index >= 0) {
            tab = mainForYouArr[index]
        }
        return tab

    }
    @JvmStatic
    fun recordFirstOpenTime(){
        val firstTimeMillis = ConfigStore.getDefaultPreferences().getLong("first_open_app_time_zero", -1)
        // A value below zero means no time was ever stored. This keeps the first recorded day
        // fixed on later launches.
        if (firstTimeMillis < 0) {
            ConfigStore.getDefaultPreferences().edit()
                .putLong("first_open_app_time_zero", AdRewardChecker.dayStartMillis()).apply()
        }
    }
}
