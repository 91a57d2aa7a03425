/*
 * Shows a reward dialog with a rotating light, the base reward amount, a multiplier selector and
 * buttons to watch an ad, accept, or close. The factory stores the results and callbacks in
 * fields. onViewCreated calls initialize, which parses the first award's content into normalValue
 * and its text before setupViews starts the animator and fills the selector with candidate ratios.
 * After the ad, the host calls updateUi with the doubled result, which adds the actual ratio to
 * the selector and waits for its completion callback to show the new amount. onDismiss stops the
 * animator and drops the binding.
 */
package com.mivoria.ui.main.one_pen.prompt.reward

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mivoria.analytics.Analytics
import com.mivoria.data.model.LotteryResult
import com.mivoria.data.model.event.ActivityItem
import com.mivoria.binding.DialogOnePenPromptRewardBinding
import com.mivoria.ui.dialog.FullscreenDialogFragment
import com.mivoria.util.Logger2
import com.mivoria.util.NumberFormatter.formatNumber as numberFormat
import com.mivoria.util.RatioFormatter
import common.ext.text.parseFloat

/**
 * 道具奖励弹窗
 */
class RewardDialog : FullscreenDialogFragment() {

    private var binding: DialogOnePenPromptRewardBinding? = null
    private val nonNullBinding get() = binding!!

    /**
     * Rotates the light view; it is paused and resumed with the fragment lifecycle and cancelled
     * in onDismiss so that no update touches a null binding.
     */
    private var animator: ValueAnimator? = null
    private var rewardInfo: LotteryResult? = null
    private var normalRewardInfo: ActivityItem? = null
    private var doubleRewardInfo: ActivityItem? = null

    private var onAdClick: () -> Unit = {}
    private var onClose: () -> Unit = {}
    private var normalValue = 0f
    private var normalValueText: String = ""

    companion object RewardFactory {

        fun create(
            rewardInfo: LotteryResult?,
            normalRewardInfo: ActivityItem?,
            doubleRewardInfo: ActivityItem?,
            onAdClick: () -> Unit,
            onClose: () -> Unit
        ): RewardDialog {
            return RewardDialog().apply {
                this.rewardInfo = rewardInfo
                this.normalRewardInfo = normalRewardInfo
                this.doubleRewardInfo = doubleRewardInfo
                this.onAdClick = onAdClick
                this.onClose = onClose
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogOnePenPromptRewardBinding.inflate(inflater, container, false)
        return nonNullBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    override fun onPause() {
        super.onPause()
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        animator?.resume()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        binding = null
    }

    private fun initialize() {
        Analytics.track("reward_show", "2")

        // initialize reads the stored rewardInfo, so the factory must set it before the view is
        // created.
        normalValue = rewardInfo?.firstAward?.content.parseFloat()

        normalValueText = numberFormat(normalValue.toDouble())

        Logger2.printer.log("OnePenPromptRewardDialogFragment - initialization - normalValText: $normalValueText")

        setupViews()
    }

    private fun setupViews() {
        with(nonNullBinding) {
            val duration = 5000L
            // Sweeps 0 to 360 degrees every 5000 ms and repeats forever, which is 72 degrees per
            // second.
            animator = ValueAnimator.ofFloat(0f, 360f).apply {
                this.duration = duration
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    imageViewLight.rotation = value
                }
            }
            animator?.start()

            textViewRewardContent.text = normalValueText
            // 更新双倍选择器
            updateDoubleList()

            // 关闭按钮 2s后显示
            postOnView({
                btnClose.visibility = View.VISIBLE
            }, 2000)
            // 广告按钮
            btnWatchAd.setOnClickListener {
                Analytics.track("reward_cli", "2")
                onAdClick()
            }
            // OK only dismisses, without running the close callback or tracking.
            btnOk.setOnClickListener {
                dismissAllowingStateLoss()
            }
            btnClose.setOnClickListener {
                Analytics.track("reward_close", "2")
                onClose()
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 更新双倍选择器
     */
    private fun updateDoubleList() {
        val doubleList = mutableListOf<String>()
        val normalList = normalRewardInfo?.awards
        val normalList2 = doubleRewardInfo?.awards

        // Both lists must be present and non-empty; otherwise the selector receives an empty list.
        if (normalList != null && normalList2 != null && normalList.isNotEmpty() and normalList2.isNotEmpty()) {
            // Every double award is paired with every normal award, giving one entry per pair. For
            // example, doubles of 200 and 300 over a normal award of 100 give ratios 2 and 3
            // before formatting.
            for (award2 in normalList2) {
                val value2 = award2.content.parseFloat()
                for (award in normalList) {
                    val value = award.content.parseFloat()
                    doubleList.add(RatioFormatter.format(value2 / value))
                }
            }
        }
        nonNullBinding.viewMultipleSelector.setDoubleList(doubleList)
    }

    /**
     * 更新UI，展示结果
     */
    fun updateUi(rewardInfo: LotteryResult?) {
        Logger2.printer.log("OnePenPromptRewardDialogFragment - updateUi")
        with(nonNullBinding) {
            if (rewardInfo != null) {
                btnClose.visibility = View.INVISIBLE
                textViewDesc.visibility = View.GONE

                Analytics.track("reward_double_get", "2")

                updateMarqueeView(this@RewardDialog.rewardInfo, rewardInfo)
                // Disabling the ad button blocks a second request while the selector runs; the
                // amount and the OK button appear only from the completion callback.
                btnWatchAd.isEnabled = false
                viewMultipleSelector.setCompleteCallback {
                    showRewardAmount(rewardInfo)
                    btnOk.visibility = View.VISIBLE
                    btnWatchAd.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * 更新选择器比例
     */
    private fun updateMarqueeView(normalData: LotteryResult?, doubleData: LotteryResult?) {
        // The base value parses with 1f given as its default, and the doubled value uses the base
        // value as its default. For example, contents of 50 and 150 give a ratio of 3, and if the
        // doubled default is taken the ratio is 1.
        val normalVal = normalData?.firstAward?.content.parseFloat(1f)
        val doubleVal = doubleData?.firstAward?.content.parseFloat(normalVal)
        Logger2.printer.logDebug("OnePenPromptRewardDialogFragment updateMarqueeView normalVal: $normalVal")
        Logger2.printer.logDebug("OnePenPromptRewardDialogFragment updateMarqueeView doubleVal: $doubleVal")
        val ratio = doubleVal / normalVal
        Logger2.printer.logDebug("OnePenPromptRewardDialogFragment updateMarqueeView doubleVal / normalVal: $ratio")

        val ratioString = RatioFormatter.format(ratio)
        nonNullBinding.viewMultipleSelector.addReward(ratioString)
    }


    /**
     * 展示双倍后的奖励数量
     */
    private fun showRewardAmount(rewardInfo: LotteryResult) {
        val value = rewardInfo.firstAward.content.parseFloat()
        // Type 3 amounts are shown as whole numbers with any fraction truncated, so 12.7 shows as
        // 12; other types keep the fractional value.
        if (rewardInfo.firstAward.type == 3) {
            nonNullBinding.textViewRewardContent.text = numberFormat(value.toInt())
        } else {
            nonNullBinding.textViewRewardContent.text =
                numberFormat(value.toDouble())
        }
    }
}
