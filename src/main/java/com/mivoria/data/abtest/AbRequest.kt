package com.mivoria.data.abtest

import android.content.Context
import com.cs.bd.ad.a.d_2

open class AbRequest(context: Context, bid: String, listener: d_2.a_2) : d_2(context, bid, listener) {
    /**
     * Passes the parent's request parameters through unchanged.
     */
    override fun c(): MutableMap<String, String> {
        val params = super.c()
        return params
    }
}
