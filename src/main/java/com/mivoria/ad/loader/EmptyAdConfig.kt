package com.mivoria.ad.loader

import adkit.core.config.AdConfig

/**
 * Gives no unit ID or priority and a zero timeout. The placement is passed separately.
 */
class EmptyAdConfig : AdConfig {
    override fun unitId(): String? {
        return null
    }

    override fun priority(): Int? {
        return null
    }

    override fun timeoutMillis(): Long {
        return 0L
    }
}
