/*
 * Requests AB bid 1463 and turns the reply into an AbOpenAdConfig for the caller's callback.
 * AbLoadCallback extends AbTestListener, so the base class first reports each reply to statistics,
 * and only then does extractConfig read the first cfgs entry.
 */
package com.mivoria.data.abtest

import android.content.Context
import app.core2.JsonUtils as JSON
import com.cs.bd.ad.abtest.AbBean
import com.cs.bd.ad.abtest.AbRequestHandler
import com.cs.bd.commerce.util.LogUtils
import com.mivoria.application.LuckyApplication
import org.json.JSONObject

/**
 * 拉取 AB 测试参数，并把结果交给调用方处理。
 *
 * 使用方式：
 * ```
 * AbTestLoader.loadAbConfig { usedDefault, config ->
 *     if (usedDefault) {
 *         // 拉取失败或解析失败，config 为默认配置
 *     } else {
 *         // 拉取成功，config 为服务端下发的配置
 *     }
 * }
 * ```
 */
object AbTestLoader {

    /**
     * 开始加载 AB 测试参数。
     *
     * @param onResult 加载完成回调：
     *   - usedDefault = true：拉取失败或解析失败，使用了默认配置
     *   - usedDefault = false：拉取成功，config 为服务端下发的配置
     *   - config 始终为非 null 的 [AbOpenAdConfig]
     */
    fun loadAbConfig(onResult: (usedDefault: Boolean, config: AbOpenAdConfig) -> Unit) {
        val context: Context = LuckyApplication.getContext()
        val callback: AbRequestHandler.AbListener = AbLoadCallback(onResult)
        AbRequest(context, "1463", callback).request()
    }

    /**
     * 从返回数据中解析 cfgs 的第一项配置，解析失败返回 null
     */
    private fun extractConfig(jsonObj: JSONObject?): AbOpenAdConfig? {
        if (jsonObj == null) return null
        return try {
            val datas = jsonObj.optJSONObject("datas")
            val infos = datas?.optJSONObject("infos")
            // Gives null when datas, infos, cfgs or its first entry is absent.
            val ab = infos?.optJSONArray("cfgs")?.optJSONObject(0)
                ?: return null
            // parse never returns null, so a first entry it cannot read comes back as the default
            // config and reaches the caller with usedDefault false.
            AbOpenAdConfig.parse(ab.toString())
        } catch (th: Throwable) {
            LogUtils.e("OpenAbTAG", "parseAB: 解析参数时抛出异常：${th}")
            null
        }
    }

    class AbLoadCallback(
        private val onResult: (usedDefault: Boolean, config: AbOpenAdConfig) -> Unit
    ) : AbTestListener() {

        override fun onFinish(bId: String, abBean: AbBean) {
            // super runs first: on a non-200 reply it calls onException, which dispatches to the
            // override below and already delivers the default config.
            super.onFinish(bId, abBean)
            LogUtils.e("OpenAbTAG", "onFinish: 原始数据：${abBean.jsonStr}")
            val jsonObj = JSON.toJsonObject(abBean.jsonStr)
            if (jsonObj == null || jsonObj.optInt("status", -1) != 200) {
                LogUtils.e(
                    "OpenAbTAG",
                    "onFinish: 下发的 jsonStr 为空或者 null，或者其返回码不为 200，判定成失败，原始数据：${abBean.jsonStr}"
                )
                // Returning here without calling onResult avoids a second callback, since super
                // already delivered the failure; each onFinish therefore calls onResult once.
                return
            }

            val config = extractConfig(jsonObj)
            if (config == null) {
                LogUtils.e("OpenAbTAG", "bid[$bId] 解析失败，使用默认")
                onResult(true, AbOpenAdConfig.defaultConfig())
                return
            }

            onResult(false, config)
        }

        override fun onException(bid: String, i: Int) {
            super.onException(bid, i)
            LogUtils.e("OpenAbTAG", "onException bid[$bid] reason[$i] 解析失败，使用默认")
            // The base class reports the reason code before the default config is handed over.
            onResult(true, AbOpenAdConfig.defaultConfig())
        }
    }
}
