/*
 * Keeps two ad-show counters in default shared preferences: a reward-ad count checked against a
 * cap of 70, and a total count that is reported to AdEventTracker on each increment.
 * scheduleDailyReset clears the reward count at once when the recorded reward time is not today.
 * It then registers a repeating 12-hour alarm whose callback also sets the count to zero.
 */
package com.mivoria.data

import app.core2.ToastUtils
import com.mivoria.analytics.AdEventTracker
import com.mivoria.analytics.Analytics
import com.mivoria.application.LuckyApplication
import com.mivoria.data.config.base.ConfigStore
import com.mivoria.ui.main.reward.piggybank.AdRewardHolder
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import com.mivoria.util.AlarmHelper
import com.mivoria.util.LuckyLog
import scratch.spin.raffle.luckyone.win.R
import java.util.concurrent.TimeUnit

/**
 * 广告展示次数统计（激励广告 + 总广告）
 *
 * 职责：
 * - 激励广告展示计数（用于判断是否达到上限）
 * - 总广告展示计数
 * - 定时重置激励广告计数
 */
object AdShowCounter {

    private const val PREF_REWARD_AD_COUNT = "reward_ad_shown_count"
    private const val PREF_TOTAL_AD_COUNT = "total_ad_shown_count"
    private const val REWARD_AD_LIMIT = 70 // 激励广告展示次数上限
    private const val REWARD_RESET_ALARM_ID = 18 // 重置次数定时器ID
    private const val RESET_INTERVAL_HOURS = 12L // 重置间隔：12小时

    // region 激励广告次数

    var rewardAdShownCount: Int
        get() = ConfigStore.getDefaultPreferences().getInt(PREF_REWARD_AD_COUNT, 0)
        set(value) = ConfigStore.getDefaultPreferences().edit().putInt(PREF_REWARD_AD_COUNT, value).apply()

    /**
     * Reads the stored value and writes it back plus one: a stored 69 becomes 70, which is the
     * first value isRewardLimitReached treats as capped.
     */
    fun incrementRewardAdShownCount() {
        val count = rewardAdShownCount + 1
        rewardAdShownCount = count
    }

    /**
     * 启动每12小时重置激励广告展示次数的定时器
     */
    fun scheduleDailyReset() {
        // Runs on every scheduling call, separate from the alarm, so a count left from an earlier
        // day is cleared before the alarm is set.
        resetCountIfNewDay()

        val todayEpochMillis = AdRewardChecker.getNextResetTime()
        // Despite its name, triggerTime is a delay: the next reset time from AdRewardChecker minus
        // now, in milliseconds.
        val triggerTime = todayEpochMillis - System.currentTimeMillis()
        val durationMillis = TimeUnit.HOURS.toMillis(RESET_INTERVAL_HOURS)

        val alarmHelper = AlarmHelper.getLuckyDogAlarm(LuckyApplication.getContext())
        alarmHelper.cancelAarm(REWARD_RESET_ALARM_ID)
        alarmHelper.alarmRepeat(
            REWARD_RESET_ALARM_ID,
            triggerTime,
            durationMillis,
            true
        ) { id ->
            onResetAlarm(id)
        }
    }

    private fun onResetAlarm(id: Int) {
        if (id == REWARD_RESET_ALARM_ID) {
            LuckyLog.error("AdConfigTag", "闹钟第二天重置次数")
            rewardAdShownCount = 0
        }
    }

    private fun resetCountIfNewDay() {
        val timestamp = AdRewardHolder.getRecordTime()
        // isNextDay is true when the recorded time falls today, so the count is cleared only when
        // it does not.
        val isNextDay = AdRewardChecker.isToday(timestamp)
        if (!isNextDay) {
            LuckyLog.error("AdConfigTag", "第二天重置次数")
            rewardAdShownCount = 0
        }
    }

    /**
     * 检查激励广告是否达到上限
     * @return true 表示达到上限
     */
    fun isRewardLimitReached(): Boolean {
        // Every call that finds the count at 70 or more shows the toast and logs the analytics
        // event again, not just the first one.
        if (rewardAdShownCount >= REWARD_AD_LIMIT) {
            LuckyLog.error("AdConfigTag", "激励广告次数达到上限")
            val message = LuckyApplication.getApplicationInstance().getString(R.string.ad_reward_limit)
            ToastUtils.show(LuckyApplication.getApplicationInstance(), message, true)
            Analytics.onRewardLimitReached()
            return true
        }
        return false
    }

    // endregion

    // region 总广告次数

    var totalAdShownCount: Int
        get() = ConfigStore.getDefaultPreferences().getInt(PREF_TOTAL_AD_COUNT, 0)
        set(value) = ConfigStore.getDefaultPreferences().edit().putInt(PREF_TOTAL_AD_COUNT, value).apply()

    fun incrementTotalAdShownCount() {
        val count = totalAdShownCount + 1
        totalAdShownCount = count
        // The tracker receives the new value: a stored 4 is saved as 5, and 5 is reported.
        AdEventTracker.onTotalAdShown(count)
    }

    // endregion
}
