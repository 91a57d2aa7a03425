/*
 * Holds three reward-timing values that arrive as strings from the A/B config and exposes each as
 * a Long through ArrayUtils.toLong, each with its own fallback. toString prints the raw strings,
 * not the converted values.
 */
package com.mivoria.data.abtest

import app.core2.ArrayUtils
import com.google.gson.annotations.SerializedName

/**
 * 浮窗奖励配置
 */
data class FloatPopupConfig(
    @SerializedName("start_reward_gap")
    private val startRewardGap: String? = null,

    @SerializedName("move_reward_start")
    private val moveRewardStart: String? = null,

    @SerializedName("move_reward_gap")
    private val moveRewardGap: String? = null
) {

    /**
     * 获取 start_reward_gap
     * 默认值：2
     * 若没有配 ab 或者配置错误，将采用默认值
     */
    fun getStartRewardGap() = ArrayUtils.toLong(startRewardGap, 2L)

    /**
     * 获取 move_reward_start
     * 默认值：100
     * 若没有配 ab 或者配置错误，将采用默认值
     */
    fun getMoveRewardStart() = ArrayUtils.toLong(moveRewardStart, 100L)

    /**
     * 获取 move_reward_gap
     * 默认值：60
     * 若没有配 ab 或者配置错误，将采用默认值
     */
    fun getMoveRewardGap() = ArrayUtils.toLong(moveRewardGap, 60L)

    /**
     * Prints the raw fields, so a badly configured value shows as received, not as the default its
     * getter would return.
     */
    override fun toString(): String {
        return "FloatPopup(start_reward_gap=$startRewardGap, move_reward_start=$moveRewardStart, move_reward_gap=$moveRewardGap)"
    }
}
