/*
 * Hosts a web page in a WebView that loads only after AppLuckViewModel delivers the device's
 * advertising ID. setup shows a loading dialog, then starts a network check, registers URL
 * handlers in the view model, and requests the ID; each result comes back through LiveData
 * observed here. A non-blank ID leads to loadPage, which attaches the view model's client and
 * download listener, loads the URL built from the ID, and reveals the WebView when a fully-loaded
 * signal arrives. No network, a blank ID or that signal dismisses the dialog.
 */
package com.mivoria.ui.appluck

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.mivoria.binding.AppLuckWebBinding
import com.mivoria.ui.appluck.viewmodel.AppLuckViewModel
import com.mivoria.ui.dialog.LoadingDialog
import com.mivoria.util.Logger2
import com.safedk.android.utils.Logger

class AppLuckWebActivity : AppCompatActivity() {
    private lateinit var binding: AppLuckWebBinding
    /**
     * Resolved lazily so the provider is built after the activity exists; the same view model
     * instance is kept across configuration changes.
     */
    private val viewModel: AppLuckViewModel by lazy { ViewModelProvider(this)[AppLuckViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppLuckWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setup()
    }

    /**
     * Back walks the WebView's own history first and only leaves the activity when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        val webView = binding.webView
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private var loadingDialog: LoadingDialog? = null

    /**
     * The dialog is shown before any observer can dismiss it, and setupUrlHandlers runs before
     * loadGaid so the client and listener exist by the time an ID reaches loadPage.
     */
    private fun setup() {
        showLoadingDialog()
        // 检查网络连接
        observeNetwork()
        // 设置 WebViewClient 和 DownloadListener
        setupUrlHandlers()
        // 加载 GAID
        loadGaid()
    }

    private fun observeNetwork() {
        viewModel.checkNetwork()
        // checkNetwork only ever posts false, so this observer just drops the dialog when offline;
        // loading itself still waits on the ID.
        viewModel.networkLiveData.observe(this) { isConnected ->
            if (!isConnected) {
                dismissLoadingDialog()
            }
        }
    }


    private fun loadGaid() {
        viewModel.fetchGaid(this)
        viewModel.gaidLiveData.observe(this) { gaid -> onGaidReceived(gaid) }
    }

    private fun onGaidReceived(gaid: String) {
        Logger2.debug("AppLuckWebActivity getGaid: $gaid")
        // An empty or whitespace-only ID, e.g. " ", skips loading and only dismisses the dialog.
        if (gaid.isNotEmpty() && !gaid.isBlank()) {
            val baseUrl = "https://aios.soinluck.com/scene?sk=YOUR_SCENE_KEY&lzdid=$gaid"
            Logger2.debug("AppLuckWebActivity getGaid Request Url: $baseUrl")
            loadPage(baseUrl)
        } else {
            dismissLoadingDialog()
        }
    }

    private fun setupUrlHandlers() {
        viewModel.initWebViewClient { requestUrl ->
            openUrl(requestUrl)
        }

        viewModel.initDownloadListener { url ->
            openUrl(url)
        }
    }

    /**
     * Sends store links and download URLs to whatever app handles ACTION_VIEW; if none exists the
     * exception is printed and the request is dropped.
     */
    private fun openUrl(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/mivoria/ui/appluck/AppLuckWebActivity;->startActivity(Landroid/content/Intent;)V")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }


    private fun loadPage(baseUrl: String) {
        val webViewClient = viewModel.webViewClient
        val webView = binding.webView
        // The client is null only if initWebViewClient was never called, in which case the WebView
        // keeps its default client.
        if (webViewClient != null) {
            webView.webViewClient = webViewClient
        }
        webView.setDownloadListener(viewModel.downloadListener)
        // JavaScript and DOM storage are enabled before loadUrl so the first page already runs
        // with them.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.loadUrl(baseUrl)
        // True means the page finished below 100% progress, so the dialog stays; false means fully
        // loaded, which dismisses it and makes the WebView visible.
        viewModel.requestStatusLiveData.observe(this) { isStart ->
            Logger2.info("AppLuckWebActivity requestStatusLiveData: $isStart")
            if (!isStart) {
                dismissLoadingDialog()
                binding.webView.visibility = View.VISIBLE
            }
        }
    }


    // 显示加载对话框
    private fun showLoadingDialog() {
        try {
            // Dismissing any earlier dialog first keeps at most one referenced in loadingDialog.
            dismissLoadingDialog()
            loadingDialog = LoadingDialog().also {
                it.show(supportFragmentManager, "BaseDialogFragment")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 关闭加载对话框
    private fun dismissLoadingDialog() {
        try {
            // Comparing the nullable result with false makes a missing dialog do nothing;
            // dismissAllowingStateLoss lets this run even after the activity state is saved.
            if (loadingDialog?.isHidden == false) {
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
