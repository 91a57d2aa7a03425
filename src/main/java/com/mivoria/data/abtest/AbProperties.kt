package com.mivoria.data.abtest

import com.mivoria.data.config.ExchangeConfig
import com.mivoria.data.config.TimesConfig

/**
 * The feature configs of the current A/B settings (bid 885). Each read goes to the settings
 * AbConfigManager2 holds now, which fall back to the defaults when a config was not sent.
 */
class AbProperties {

    /** The new-user reward config (new_comer). */
    fun fetchAvailableNewUserAb(): ExchangeConfig =
        AbConfigManager2.getInstance().settings.newComer ?: ExchangeConfig()

    /** The one-pen game config (one_line). */
    fun fetchAvailableOnePenAb(): TimesConfig =
        AbConfigManager2.getInstance().settings.oneLine ?: TimesConfig()
}
