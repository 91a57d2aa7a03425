/*
 * Shows a full-screen prompt when an item runs short, with a get-now button, a close button
 * revealed after a delay, and a native ad below. The create factory stores the two callbacks in
 * fields before the fragment is shown. onViewCreated wires the buttons and then requests the ad,
 * whose loaded view is placed into the container only if the binding still exists. onDestroyView
 * clears the container and destroys and releases the ad controller, and onDismiss drops the
 * binding, after which nonNullBinding throws.
 */
package com.mivoria.ui.main.one_pen.prompt

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.mivoria.ads.AdCodes
import com.mivoria.ad.applovin.AdControllerManager
import com.mivoria.ad.applovin.ApplovinNativeController
import com.mivoria.analytics.Analytics
import com.mivoria.binding.DialogOnePenNotEnoughPromptBinding
import com.mivoria.ui.dialog.FullscreenDialogFragment
import com.mivoria.util.LuckyLog

/**
 * 道具数量不足弹窗
 */
class PromptDialog : FullscreenDialogFragment() {

    private var binding: DialogOnePenNotEnoughPromptBinding? = null
    /**
     * Non-null accessor for use only between onCreateView and onDismiss; outside that window the
     * !! throws.
     */
    private val nonNullBinding get() = binding!!

    /**
     * The callbacks live only in fields, not in arguments, so a fragment re-created by the system
     * runs with these empty defaults.
     */
    private var onGetNow: () -> Unit = {}
    private var onClose: () -> Unit = {}

    private var nativeAd: ApplovinNativeController? = null

    companion object PromptFactory {

        fun create(
            onGetNow: () -> Unit = {},
            onClose: () -> Unit = {}
        ): PromptDialog {
            return PromptDialog().apply {
                this.onGetNow = onGetNow
                this.onClose = onClose
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogOnePenNotEnoughPromptBinding.inflate(inflater, container, false)
        return nonNullBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadNativeAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseAd()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        binding = null
    }

    private fun setupViews() {
        setupListeners()
    }

    private fun setupListeners() {
        with(nonNullBinding) {
            // 倒数2s显示
            postOnView({
                btnClose.visibility = View.VISIBLE
            }, 2000)
            // Get-now reports the click and runs the callback but leaves the dialog open; only the
            // close button dismisses it here.
            btnGetNow.setOnClickListener {
                Analytics.track("no_hint_cli")
                onGetNow()
            }
            btnClose.setOnClickListener {
                Analytics.track("no_hint_close")
                onClose()
                dismissAllowingStateLoss()
            }
        }
    }

    // 加载广告
    private fun loadNativeAd() {
        LuckyLog.debug("OnePenPromptDialogFragment", "准备展示native广告")
        nativeAd = AdControllerManager.getNativeController(requireContext(), AdCodes.feedCode)
        Analytics.adRequest(11)
        nativeAd!!.onAdRequested(object : ApplovinNativeController.NativeListener {
            override fun onAdLoaded(nativeAdView: MaxNativeAdView) {
                // The ad can arrive after the view is gone, and this check stops the callback from
                // touching a released binding.
                if (binding == null) return
                LuckyLog.debug("OnePenPromptDialogFragment", "加载成功，展示native广告")
                // Clearing first keeps a single ad view in the container even if the listener
                // fires more than once.
                nonNullBinding.nativeAdContainer.removeAllViews()
                nonNullBinding.nativeAdContainer.addView(nativeAdView)
                nativeAd!!.ad.show()
                Analytics.adLoadSuccess(11)
            }

            override fun onAdFailed(errorCode: Int) {
                // Error code 17 is reported as 1 and every other code as 3, under the same
                // placement number 11 used for the request, success and click events.
                val eventValue = if (errorCode == 17) {
                    1
                } else {
                    3
                }
                Analytics.adLoadFailed(11, eventValue)
            }

            override fun onAdClicked() {
                Analytics.adClicked(11)
            }
        })
    }

    private fun releaseAd() {
        // The container is only cleared while the binding is still set; the ad is always released.
        if (binding != null) {
            nonNullBinding.nativeAdContainer.removeAllViews()
        }
        nativeAd?.ad?.destroy()
        nativeAd?.release()
    }
}
