/*
 * Gson-annotated feature-switch AB settings whose accessors turn raw server strings into booleans,
 * an icon style and a list of ints for the default show order. FACTORY.parse builds it from JSON.
 * When the result is null or anything is thrown, it returns defaultConfig, with every switch off
 * and the order 2-3-6-7-1.
 */
package com.mivoria.data.abtest

import app.core2.ArrayUtils
import app.core2.JsonUtils as JSON
import com.google.gson.annotations.SerializedName
import com.mivoria.util.LuckyLog

/**
 * AB 测试功能开关配置
 */
data class FeatureSwitchConfig(
    // 是否开启刮卡功能 1 开启，0 关闭
    @SerializedName("is_scratch")
    private val scratchSwitch: String,
    // 是否开启插页广告 1 开启，0 关闭
    @SerializedName("if_interact_ad")
    private val interactAdSwitch: String,
    // 是否开启 appluck 1 开启，0 关闭
    @SerializedName("if_appluck")
    private val appLuckSwitch: String,
    // 默认展示列表，以 "-" 分隔
    @SerializedName("default_show")
    private val defaultShow: String,
    // 是否开启存钱罐 1 开启，0 关闭
    @SerializedName("piggy_switch")
    private val piggySwitch: String,
    // 是否开启功能引导 1 开启，0 关闭
    @SerializedName("fun_guide_switch")
    private val funGuideSwitch: String,
    // 图标样式
    @SerializedName("icon_style")
    private val iconStyle: String,
) {

    /**
     * Each switch parses its text as an int and is on only when the result equals 1: "1" is on,
     * while "0" or "2" are off.
     */
    fun isScratchEnabled() = ArrayUtils.parseInt(scratchSwitch, 0) == 1

    fun isInteractAdEnabled() = ArrayUtils.parseInt(interactAdSwitch, 0) == 1

    fun isAppLuckEnabled() = ArrayUtils.parseInt(appLuckSwitch, 0) == 1

    fun isPiggyEnabled() = ArrayUtils.parseInt(piggySwitch, 0) == 1

    fun isFunGuideEnabled() = ArrayUtils.parseInt(funGuideSwitch, 0) == 1

    /**
     * parseInt is given 1 as the fallback style.
     */
    fun getIconStyle() = ArrayUtils.parseInt(iconStyle, 1)

    fun getDefaultShowList(): ArrayList<Int> {
        val defaultShowString = defaultShow
        var list = arrayListOf<Int>()
        try {
            val split = defaultShowString.split("-")
            if (split.isNotEmpty()) {
                // Every part must parse as an int: "2-3-6-7-1" gives [2, 3, 6, 7, 1], while "2-a"
                // throws NumberFormatException and the catch below substitutes the same default
                // order.
                list = split.map { it.toInt() }
                    .toCollection(arrayListOf<Int>())
            } else {
                LuckyLog.error("Ab1481TAG", "default_show 解析失败，使用默认 2-3-6-7-1")
                list = arrayListOf(2, 3, 6, 7, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LuckyLog.error("Ab1481TAG", "default_show 解析失败，使用默认 2-3-6-7-1")
            // Any Exception raised during the split or the conversion ends here, so parse errors
            // still return a list.
            list = arrayListOf(2, 3, 6, 7, 1)
        }
        return list
    }

    override fun toString(): String {
        // The label matches the Ab1481TAG log tag used above.
        return "Ab1481Configs(is_scratch=$scratchSwitch, showInteractAd=$interactAdSwitch, " +
            "showAppLuck=$appLuckSwitch, default_show=$defaultShow, piggy_switch=$piggySwitch, " +
            "funGuideSwitch=$funGuideSwitch, icon_style=$iconStyle)"
    }


    companion object FACTORY {
        /**
         * 把服务端下发的 json 文本解析成 [FeatureSwitchConfig] 对象，
         * 解析异常时返回默认配置，永远不会返回 null。
         */
        fun parse(paramConfig: String?): FeatureSwitchConfig {
            return try {
                JSON.fromJson(
                    paramConfig,
                    FeatureSwitchConfig::class.java
                ) ?: defaultConfig()
            } catch (th: Throwable) {
                th.printStackTrace()
                defaultConfig()
            }
        }

        fun defaultConfig(): FeatureSwitchConfig {
            // Every switch defaults to off, with icon style 1 and show order 2-3-6-7-1, the same
            // order getDefaultShowList falls back to.
            return FeatureSwitchConfig(
                scratchSwitch = "0",
                interactAdSwitch = "0",
                appLuckSwitch = "0",
                defaultShow = "2-3-6-7-1",
                piggySwitch = "0",
                funGuideSwitch = "0",
                iconStyle = "1"
            )
        }
    }
}
