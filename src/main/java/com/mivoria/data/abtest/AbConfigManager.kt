/*
 * Fetches a remote A/B configuration for the fixed business id and keeps the latest result in one
 * shared singleton. requestConfig sends an AbRequest whose listener is an AbConfigCallback. On a
 * 200 response the callback parses the first entry of datas.infos.cfgs into a FeatureSwitchConfig,
 * or uses the default if parsing fails; on an exception it also uses the default. It then stores
 * the result in config and reports it to the optional callback.
 */
package com.mivoria.data.abtest

import app.core2.JsonUtils
import com.cs.bd.ad.abtest.AbBean
import com.cs.bd.commerce.util.LogUtils
import com.mivoria.application.LuckyApplication
import org.json.JSONObject

object AbConfigManager {

    private const val BID = "1481"
    /**
     * Starts as the default, so readers before the first response get usable values; only this
     * object and its callback replace it.
     */
    var config: FeatureSwitchConfig = FeatureSwitchConfig.FACTORY.defaultConfig()
        private set

    private fun parseAbConfig(json: JSONObject?): FeatureSwitchConfig? {
        try {
            val datas = json?.optJSONObject("datas")
            val infos = datas?.optJSONObject("infos")
            val cfgs = infos?.optJSONArray("cfgs")
            val cfg = cfgs?.optJSONObject(0)

            return if (cfg != null) FeatureSwitchConfig.FACTORY.parse(cfg.toString()) else null
        } catch (e: Throwable) {
            LogUtils.e("Ab1481Tag", "parseAB: 解析参数时抛出异常：$e")
        }
        return null
    }

    /**
     * 请求 AB 配置，结果通过回调返回
     */
    fun requestConfig(callback: ((usedDefault: Boolean, FeatureSwitchConfig) -> Unit)? = null) {
        AbRequest(LuckyApplication.getContext(), BID, AbConfigCallback(callback)).request()
    }

    class AbConfigCallback internal constructor(private val callback: ((usedDefault: Boolean, FeatureSwitchConfig) -> Unit)?) : AbTestListener() {
        override fun onFinish(bId: String, abBean: AbBean) {
            super.onFinish(bId, abBean)
            LogUtils.e("Ab1481Tag", "onFinish: 原始数据：${abBean.jsonStr}")
            val json = JsonUtils.toJsonObject(abBean.jsonStr)
            // A missing body or non-200 status returns without touching config or invoking the
            // callback, so the caller gets no answer in this case.
            if (json == null || json.optInt("status", -1) != 200) {
                LogUtils.e("Ab1481Tag", "onFinish: 下发的 jsonStr 为空或者 null，或者其返回码不为 200，判定成失败，原始数据：${abBean.jsonStr}")
                return
            }
            var usedDefault = false
            val config = parseAbConfig(json) ?: run {
                LogUtils.e("Ab1481Tag", "bid[$bId] 解析失败，使用默认")
                usedDefault = true
                FeatureSwitchConfig.FACTORY.defaultConfig()
            }
            AbConfigManager.config = config
            callback?.invoke(usedDefault, config)
        }

        override fun onException(bid: String, i: Int) {
            super.onException(bid, i)
            LogUtils.e("Ab1481Tag", "onException bid[$bid] reason[$i] 解析失败，使用默认")
            config = FeatureSwitchConfig.FACTORY.defaultConfig()
            callback?.invoke(true, config)
        }
    }
}
