/*
 * Maps each ad event and placement to a numeric code, choosing between a test value and a live
 * value on every read by asking the app config whether the test server is in use. Nothing is
 * cached, so switching that setting changes every code returned from then on.
 */
package com.mivoria.ads

import com.mivoria.data.AppConfig

object AdCodes {
    /**
     * With the test server on this returns 732, otherwise 8850; the show and close codes sit one
     * below and one above it in both sets (731/733 and 8849/8851).
     */
    @JvmStatic
    fun getAdRequestCode(): Int = if (AppConfig.getInstance().useTestServer()) 732 else 8850

    @JvmStatic
    fun getAdShowCode(): Int = if (AppConfig.getInstance().useTestServer()) 731 else 8849

    @JvmStatic
    fun getAdCloseCode(): Int = if (AppConfig.getInstance().useTestServer()) 733 else 8851

    val rewardVideoCode: Int
        get() = if (AppConfig.getInstance().useTestServer()) 1095 else 11679

    val interstitialCode: Int
        get() = if (AppConfig.getInstance().useTestServer()) 1097 else 11707

    val splashCode: Int
        get() = if (AppConfig.getInstance().useTestServer()) 1099 else 11705

    val nativeCode: Int
        get() = if (AppConfig.getInstance().useTestServer()) 1101 else 11709

    val fullScreenCode: Int
        get() = if (AppConfig.getInstance().useTestServer()) 1103 else 11711

    val drawCode: Int
        get() = if (AppConfig.getInstance().useTestServer()) 1105 else 11713

    val feedCode: Int
        get() = if (AppConfig.getInstance().useTestServer()) 1107 else 11721

    val plaqueCode: Int
        get() = if (AppConfig.getInstance().useTestServer()) 1147 else 11791

    /**
     * Placements of the reward dialog's ads: the same modules AdControllerManager preloads for
     * native (feed) and MREC (plaque) ads.
     */
    object AdIds {
        /**
         * Returns feedCode, not nativeCode, so it gives 1107 in test mode and 11721 live.
         */
        @JvmStatic
        fun getNativeId(): Int = feedCode

        /**
         * Returns plaqueCode: 1147 in test mode, 11791 live.
         */
        @JvmStatic
        fun getMercsId(): Int = plaqueCode
    }
}
