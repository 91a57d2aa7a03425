package com.mivoria.ad.loader

import app.core.ad.AdConfig

/**
 * Gives no name or priority and a zero delay. The placement is passed separately.
 */
class EmptyAdConfig : AdConfig {
    override fun getName(): String? {
        return null
    }

    override fun getPriority(): Int? {
        return null
    }

    override fun getDelay(): Long {
        return 0L
    }
}
