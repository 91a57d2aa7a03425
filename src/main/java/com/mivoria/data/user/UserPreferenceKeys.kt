/*
 * Collects typed DataStore preferences keys for per-user state. Booleans hold one-time flags and
 * flow markers, ints hold counts and levels, and doubles hold saving amounts. Each key pairs a
 * persisted string name with a value type, so reading or writing through it yields that type.
 * Renaming a string would leave values already stored under the old name unread.
 */
package com.mivoria.data.user

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey

/**
 * Declares keys only. Values such as today's ad count or today's saving are not reset here, so any
 * daily rollover is up to the code that reads and writes them.
 */
object UserPreferenceKeys {

    /***
     * 用户第一次开启APP的钥匙
     */
    val isUserFirstOpenAppKey = booleanPreferencesKey("is_user_first_open_app")

    /**
     * 新人奖励是否已领取的钥匙
     */
    val isNewUserRewardReceivedKey =
        booleanPreferencesKey("is_new_user_reward_received")

    /**
     * 是否处于新人流程中的钥匙
     */
    val isInNewUserSequenceKey =
        booleanPreferencesKey("is_in_new_user_sequence")

    /**
     * 今日观看广告次数的钥匙
     */
    val todayCountOfAdKey = intPreferencesKey("today_count_of_ad")

    /**
     * 第一次主动倒计时的钥匙
     */
    val firstProactiveCountdownKey =
        booleanPreferencesKey("first_proactive_countdown")

    /**
     * 主动倒计时间隔的钥匙
     */
    val gapProactiveCountdownKey =
        booleanPreferencesKey("gap_proactive_countdown")

    /**
     * 是否从兑换现金界面返回的钥匙
     */
    val backFromCashOutKey = booleanPreferencesKey("back_from_cash_out")

    /**
     * 用户兑换现金等级的钥匙
     */
    val userCashOutLevelKey = intPreferencesKey("user_cash_out_level")

    /**
     * 是否是第一天打开小猪储蓄罐的钥匙
     */
    val isFirstDayOpenPiggyBankKey =
        booleanPreferencesKey("is_first_day_open_piggy_bank")

    /**
     * 每日小猪储蓄罐是否领取的钥匙
     */
    val isRedeemDailyPiggyBankKey =
        booleanPreferencesKey("is_redeem_daily_piggy_bank")

    /**
     * 昨日储蓄的钥匙
     */
    val yesterdaySavingKey =
        doublePreferencesKey("yesterday_saving")
    /**
     * 今日储蓄的钥匙
     */
    val todaySavingKey =
        doublePreferencesKey("today_saving")

    /**
     * 用户翻倍等级的钥匙
     */
    val doubleLevelKey =
        intPreferencesKey("double_level")


}
