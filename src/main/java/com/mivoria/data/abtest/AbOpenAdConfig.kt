/*
 * Gson-annotated OpenAd AB settings whose accessor methods turn the raw server strings into flags
 * and numbers. FACTORY.parse builds it from JSON and falls back to defaultConfig when the result
 * is null or anything is thrown.
 */
package com.mivoria.data.abtest

import app.core2.ArrayUtils
import app.core2.JsonUtils as JSON
import com.google.gson.annotations.SerializedName

/**
 * OpenAd 相关的 AB 配置
 */
data class AbOpenAdConfig(
    // 是否开启 OpenAd
    @SerializedName("open_ad_switch")
    private val openAdSwitch: String,
    // OpenAd 超时时间
    @SerializedName("open_ad_timeout")
    val openAdTimeout: Long,
    // 是否开启热启动 OpenAd
    @SerializedName("hot_open_ad_switch")
    private val hotOpenAdSwitch: String = "0",
    // 热启动 OpenAd 超时时间
    @SerializedName("hot_open_ad_timeout")
    private val hotOpenAdTimeout: Long = 10,
    // 模块ID
    @SerializedName("module_id")
    private val moduleId: String = "",
    // 广告类型
    @SerializedName("ad_type")
    private val adType: String = "",
) {

    /**
     * Only the exact string "1" turns a switch on; "true" or " 1" count as off.
     */
    fun isOpenAdSwitchOn() = openAdSwitch == "1"

    fun isHotOpenAdSwitchOn() = hotOpenAdSwitch == "1"

    // 最小为 3
    fun getHotOpenAdTimeout(): Long {
        // Values below 3 are raised to 3: a configured 2 gives 3, while 10 stays 10.
        return if (this.hotOpenAdTimeout < 3) {
            3
        } else {
            this.hotOpenAdTimeout
        }
    }

    fun getAdTypeValue(): Int {
        // ArrayUtils.parseInt is given 1 as its fallback argument.
        return ArrayUtils.parseInt(adType, 1)
    }

    /** The same value for Java callers: 1 native, 2 banner, 3 medium rectangle. */
    fun getAdType(): Int = getAdTypeValue()

    override fun toString(): String {
        // The label matches the bid 1463 that AbTestLoader requests.
        return "Ab1463Configs(open_ad_switch=$openAdSwitch, open_ad_timeout=$openAdTimeout, " +
            "hot_open_ad_switch=$hotOpenAdSwitch, hot_open_ad_timeout=$hotOpenAdTimeout, " +
            "module_id=$moduleId, ad_type=$adType)"
    }

    companion object FACTORY {
        /**
         * 把服务端下发的 json 文本解析成 [AbOpenAdConfig] 对象，
         * 解析异常时返回默认配置，永远不会返回 null。
         */
        fun parse(paramConfig: String?): AbOpenAdConfig {
            return try {
                JSON.fromJson(
                    paramConfig,
                    AbOpenAdConfig::class.java
                ) ?: defaultConfig()
            } catch (th: Throwable) {
                th.printStackTrace()
                defaultConfig()
            }
        }

        fun defaultConfig(): AbOpenAdConfig {
            // Only the switch ("1") and the timeout (10) are set here; the other fields keep their
            // declared defaults, so hot open ad is off with a timeout of 10.
            return AbOpenAdConfig("1", 10)
        }
    }
}
