/*
 * Thin AbRequestHandler subclass used by AbConfigManager whose buildParams returns the superclass
 * parameters unchanged.
 */
package com.mivoria.data.abtest

import android.content.Context
import com.cs.bd.ad.abtest.AbRequestHandler

open class AbRequest(context: Context, bid: String, listener: AbRequestHandler.AbListener) : AbRequestHandler(context, bid, listener) {
    override fun buildParams(): MutableMap<String, String> {
        val params = super.buildParams()
        return params
    }
}
