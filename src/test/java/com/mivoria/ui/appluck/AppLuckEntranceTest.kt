package com.mivoria.ui.appluck

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import scratch.spin.raffle.luckyone.win.R

/** J25: the AppLuck page loads with the advertising id, and store links leave the WebView. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class AppLuckEntranceTest {

    /**
     * Fakes a main-frame GET made with a user gesture, so the client sees a top-level tap on the
     * given URL; only getUrl depends on the argument.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): MutableMap<String, String> = mutableMapOf()
    }

    @Test
    fun thePageCarriesTheAdvertisingIdAndStoreLinksOpenOutside() {
        val activity = Robolectric.buildActivity(AppLuckWebActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        val shadow = shadowOf(webView)
        // The page URL is loaded asynchronously, so the looper is idled until the shadow records a
        // load; reading lastLoadedUrl straight after setup could still give null.
        StandInServer.idleUntil { shadow.lastLoadedUrl != null }
        assertNotNull(shadow.lastLoadedUrl)
        assertTrue(Uri.parse(shadow.lastLoadedUrl).getQueryParameter("lzdid")!!.isNotBlank())

        val store = "market://details?id=some.game"
        // A true return means the client handled the link itself instead of letting the WebView
        // load it; the activity it started is then read from the activity's shadow.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(webView, request(store)))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(store, opened.dataString)
    }
}
