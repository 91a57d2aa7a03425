package com.mivoria.analytics

import com.mivoria.data.AppConfig

/**
 * One facade for the app's event reports. Every event goes through LuckyStatistics under
 * function 2261 with the name as its operation field; the optional values fill the record's
 * mapId, entry, position, relatedObject and tab fields.
 */
object Analytics {

    /** For Java callers that read the facade as a field. */
    @JvmField
    val instance: Analytics = this

    /** Native and medium-rectangle ad reports of the reward dialog. */
    @JvmField
    val operation: AdOperation = AdOperation

    /**
     * @param extra  goes in relatedObject
     * @param from   the entrance, goes in entry
     * @param value  goes in mapId
     * @param level  goes in position
     * @param tab    goes in tab
     */
    @JvmStatic
    @JvmOverloads
    fun logEvent(
        name: String,
        extra: String? = null,
        from: String? = null,
        value: String? = null,
        level: String? = null,
        tab: String? = null
    ) {
        LuckyStatistics.report(
            LuckyStatistics.startEvent(name)
                .setMapId(value)
                .setEntry(from)
                .setPosition(level)
                .setRelatedObject(extra)
                .setTab(tab)
                .build()
        )
    }

    @JvmStatic
    @JvmOverloads
    fun track(name: String, extra: String? = null) = logEvent(name, extra)

    @JvmStatic
    fun report(name: String) = logEvent(name)

    fun logClick(name: String) = logEvent(name)

    fun logAdIconEvent(name: String, extra: String?, from: String?, value: String?, level: String?, tab: String?) =
        logEvent(name, extra, from, value, level, tab)

    /** Launch day count, the tab shown first and the channel (1 organic, 2 paid). */
    fun logLaunchTab(day: Int, tab: Int, channel: Int) =
        logEvent("launch_tab", value = day.toString(), from = channel.toString(), tab = tab.toString())

    fun logTeldeVex(step: Int) = logEvent("teldevex", value = step.toString(), from = AppConfig.getInstance().teldeVex)

    /** The install's buy channel and its type, once the attribution answer is in. */
    fun reportTeldeVex() = logEvent(
        "teldevex_get",
        value = AppConfig.getInstance().teldeVexType?.toString(),
        from = AppConfig.getInstance().teldeVex
    )

    fun reportAdLoadFailed(code: Int, message: String?, network: String?) =
        logEvent("ad_load_fail", value = code.toString(), from = network, extra = message)

    fun trackPaymentMethod(method: Int) = logEvent("payment_method", value = method.toString())

    // ---- ads by position ----

    @JvmStatic
    fun adRequest(position: Int) = logEvent("ad_request", tab = position.toString())

    @JvmStatic
    fun adLoadSuccess(position: Int) = logEvent("ad_fill", tab = position.toString())

    @JvmStatic
    fun adLoadFailed(position: Int, reason: Int) =
        logEvent("ad_fail", value = reason.toString(), tab = position.toString())

    @JvmStatic
    fun adClicked(position: Int) = logEvent("ad_cli", tab = position.toString())

    @JvmStatic
    fun interRequest(position: Int) = logEvent("inter_request", tab = position.toString())

    /** step 1 on request (result 1 cached, 2 not), step 2 on show (1 timed out, 2 failed, 3 shown). */
    @JvmStatic
    fun interStep(step: Int, position: Int, result: Int) =
        logEvent("inter_step", value = result.toString(), level = step.toString(), tab = position.toString())

    @JvmStatic
    fun rewardRequest(position: Int) = logEvent("reward_request", tab = position.toString())

    @JvmStatic
    fun rewardStep(step: Int, position: Int, result: Int) =
        logEvent("reward_step", value = result.toString(), level = step.toString(), tab = position.toString())

    // ---- app and splash ----

    @JvmStatic
    fun onAppResumed() = logEvent("app_resume")

    @JvmStatic
    fun onRewardLimitReached() = logEvent("reward_ad_limit")

    @JvmStatic
    fun logTimeout() = logEvent("splash_timeout")

    @JvmStatic
    fun reportOpenAdTimeout() = logEvent("open_ad_timeout")

    @JvmStatic
    fun reportLoadTimeout() = logEvent("splash_load_timeout")

    @JvmStatic
    fun reportBatchResult(result: Int) = logEvent("buy_channel_result", value = result.toString())

    @JvmStatic
    fun reportSplashShown() = logEvent("splash_show")

    object AdOperation {
        fun nativeRequest(position: Int) = logEvent("native_request", tab = position.toString())
        fun nativeSuccess(position: Int) = logEvent("native_fill", tab = position.toString())
        fun nativeFail(position: Int, reason: Int) =
            logEvent("native_fail", value = reason.toString(), tab = position.toString())
        fun nativeClick(position: Int) = logEvent("native_cli", tab = position.toString())
        fun mercsRequest(position: Int) = logEvent("mercs_request", tab = position.toString())
        fun mercsSuccess(position: Int) = logEvent("mercs_fill", tab = position.toString())
        fun mercsClick(position: Int) = logEvent("mercs_cli", tab = position.toString())
    }
}
