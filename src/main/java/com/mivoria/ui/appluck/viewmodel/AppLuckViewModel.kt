/*
 * Holds the state and web hooks that AppLuckWebActivity consumes: a network flag, the advertising
 * ID and a page-finished flag, each exposed as LiveData and posted from whichever thread produces
 * it. The ID is fetched on the IO dispatcher inside viewModelScope. initWebViewClient and
 * initDownloadListener build callbacks that route store links and downloads to a caller-supplied
 * function and report load completion through requestStatusLiveData; webViewClient and
 * downloadListener stay null until those are called.
 */
package com.mivoria.ui.appluck.viewmodel

import android.app.Application
import android.content.Context
import android.webkit.DownloadListener
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core2.NetworkUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.mivoria.util.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppLuckViewModel(application: Application) : AndroidViewModel(application) {

    var webViewClient: WebViewClient? = null
        private set
    var downloadListener: DownloadListener? = null
        private set

    // 网络状态 LiveData
    val networkLiveData = MutableLiveData<Boolean>()

    // GAID LiveData
    val gaidLiveData = MutableLiveData<String>()

    // 页面是否在加载
    val requestStatusLiveData = MutableLiveData<Boolean>()


    /**
     * Posts only false; when a network is available nothing is posted and observers receive no
     * value.
     */
    fun checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            networkLiveData.postValue(false)
        }
    }


    // 获取 GAID
    fun fetchGaid(context: Context) {
        fetchGaidInBackground(context)
    }

    private fun fetchGaidInBackground(context: Context) {
        // getAdvertisingIdInfo blocks and may not run on the main thread, hence the IO dispatcher;
        // the coroutine is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            // Any exception yields null, and then gaidLiveData receives nothing.
            val adInfo = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // 将 LiveData 更新放到主线程
            adInfo?.let {
                // postValue is used because this runs off the main thread.
                gaidLiveData.postValue(it.id.toString())
            }
        }
    }

    fun initWebViewClient(doSomethingOnMain: (String) -> Unit) {
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val requestUrl = request?.url.toString()
                Logger2.verbose("AppLuckViewModel initWebViewClient shouldOverrideUrlLoading requestUrl: $requestUrl")
                // Only market: links and Play Store pages over http or https are intercepted;
                // returning true keeps the WebView from loading them, and every other URL gets
                // default handling.
                if (requestUrl.startsWith("market:") || requestUrl.startsWith("https://play.google.com/store/") || requestUrl.startsWith("http://play.google.com/store/")) {
                    doSomethingOnMain(requestUrl)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                Logger2.verbose("AppLuckViewModel initWebViewClient request progress: ${view.progress}")
                // Progress is read when onPageFinished fires: 100 posts false (done), while e.g.
                // 80 posts true and keeps the loading state.
                if (view.progress < 100) {
                    requestStatusLiveData.postValue(true)
                } else {
                    requestStatusLiveData.postValue(false)
                }
            }
        }
    }

    fun initDownloadListener(doSomethingOnMain: (String) -> Unit) {
        // Only the URL is forwarded; user agent, content disposition, MIME type and length are
        // ignored.
        downloadListener = DownloadListener { url, _, _, _, _ ->
            doSomethingOnMain(url)
        }
    }

    companion object
}
