/*
 * Holds an in-memory open-ad state that refreshState sets from the paid-channel flag, the caller's
 * source and the minutes since the last recorded show, and that shouldShowOpenAd reads.
 * markShowing sets Showing, and recordOpenAdShown sets None again and stores the show time for the
 * next refresh.
 */
package com.mivoria.data

import com.mivoria.data.abtest.AbConfigManager2
import com.mivoria.data.config.base.ConfigStore

object OpenAdManager {

    // 当前OpenAd的状态（默认不展示）
    private var currentState = OpenAdState.None

    /**
     * 重置状态
     */
    fun resetState() {
        currentState = OpenAdState.None
    }

    fun markShowing() {
        currentState = OpenAdState.Showing
    }

    /**
     * 记录OpenAd展示时间，同时重置显示状态
     */
    fun recordOpenAdShown() {
        resetState()
        val lastRewardShownTimestamp = System.currentTimeMillis()
        ConfigStore.getDefaultPreferences().edit()
            .putLong("last_open_reward_shown_time", lastRewardShownTimestamp)
            .apply()
    }

    /**
     * 根据当前条件刷新OpenAd状态（需 AppConfig 条件满足）：
     * - 来源为 Splash，或距上次展示的分钟数达到配置值 → 显示
     * - 否则不显示
     */
    fun refreshState(from: String?) {
        // With no stored time the default is now, so elapsed is about zero and normally only the
        // Splash branch can give NeedToShow.
        val lastRewardShownTimestamp = ConfigStore.getDefaultPreferences()
            .getLong("last_open_reward_shown_time", System.currentTimeMillis())

        val abFloat = AbConfigManager2.getInstance().settings.floatPopup
        // Minutes as a float: 90000 ms gives 1.5, which meets a configured gap of 1.
        val elapsedMin = (System.currentTimeMillis() - lastRewardShownTimestamp).toFloat() / 60000f

        currentState =
            if (AppConfig.getInstance().isFromPaidChannel() && from == "Splash") {
                OpenAdState.NeedToShow
            } else if (AppConfig.getInstance().isFromPaidChannel() && elapsedMin >= abFloat!!.getStartRewardGap()) {
                OpenAdState.NeedToShow
            } else {
                OpenAdState.None
            }

    }

    /**
     * 是否需要显示OpenAd（内存实时判断）
     */
    fun shouldShowOpenAd(): Boolean {
        // True only in NeedToShow; both Showing and None give false.
        return OpenAdState.NeedToShow == currentState && currentState != OpenAdState.Showing
    }

}
