/*
 * Shows a non-cancelable reward dialog. When its view is created, it logs a show event and formats
 * the first award of the stored result. It also starts an endless light rotation, fills a
 * multiplier selector with award ratios, and reveals the close button after a delay. When a second
 * result comes in, updateUi hides close and the description and adds the achieved ratio to the
 * selector. Once the selector reports completion, updateUi shows the new amount and the OK button.
 * requiredBinding only works between onCreateView and onDismiss, so every path that touches views
 * must run inside that window.
 */
package com.mivoria.ui.main.one_pen.prompt.reward

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import app.core2.ArrayUtils
import com.mivoria.analytics.Analytics
import com.mivoria.binding.DialogOnePenTokenRewardBinding
import com.mivoria.data.model.LotteryResult
import com.mivoria.data.model.event.ActivityItem
import com.mivoria.ui.dialog.FullscreenDialogFragment
import com.mivoria.util.Logger2
import com.mivoria.util.RatioFormatter
import com.mivoria.util.NumberFormatter.formatNumber as numberFormat

class RewardDialogFragment : FullscreenDialogFragment() {

    /**
     * ValueAnimator 动画类
     *
     * 用于实现背景旋转的动画，动态旋转 ImageView
     */
    private var animator: ValueAnimator? = null

    /** 绑定视图 */
    private var binding: DialogOnePenTokenRewardBinding? = null

    /** 服务器返回的结果 */
    private var response: LotteryResult? = null

    /** 普通途径获取的金币 */
    private var normalRoad: ActivityItem? = null

    /** 广告途径获取的金币 */
    private var doubleRoad: ActivityItem? = null

    /**  默认获取的金币 */
    private var normalValue = 0f

    /** 默认获取的代币(格式化后) */
    private var normalValText = ""

    /** 广告点击回调 */
    private var onAdClick: () -> Unit = {}

    /** 关闭点击回调 */
    private var onClose: () -> Unit = {}

    // 便捷访问 binding
    private val requiredBinding get() = binding!!

    companion object {
        /**
         * Copies each parameter straight into its field; these must be set before the view is
         * created, because isShowing reads response right away.
         */
        fun newInstance(
            response: LotteryResult?,
            normalRoad: ActivityItem?,
            doubleRoad: ActivityItem?,
            onAdClick: () -> Unit,
            onClose: () -> Unit
        ): RewardDialogFragment {
            val fragment = RewardDialogFragment()
            fragment.response = response
            fragment.normalRoad = normalRoad
            fragment.doubleRoad = doubleRoad
            fragment.onAdClick = onAdClick
            fragment.onClose = onClose
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both flags are set, so neither back press nor an outside touch closes the dialog; within
        // this class, only the OK and close buttons dismiss it.
        return super.onCreateDialog(savedInstanceState).apply {
            this@RewardDialogFragment.isCancelable = false
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding stays non-null until onDismiss clears it.
        binding = DialogOnePenTokenRewardBinding.inflate(inflater, container, false)
        return requiredBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs only once the view exists, because setupViews reads requiredBinding.
        isShowing()
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the current angle, so onResume continues the rotation from it instead of
        // restarting.
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        animator?.resume()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 停止动画并清除内存
        animator?.removeAllUpdateListeners()
        // Listeners are removed before cancel, so no update callback touches the binding after it
        // is nulled below.
        animator?.cancel()
        binding = null
    }

    private fun isShowing() {
        Analytics.logEvent("reward_show", "1")
        val normalText: String? = response?.firstAward?.content
        // Only the formatted text uses this field; buildRoadRatios has its own local with the same
        // name.
        normalValue = ArrayUtils.parseFloat(normalText)
        normalValText = numberFormat(normalValue.toDouble())
        Logger2.debug("OnePenTokenRewardDialogFragment - initialization - normalValText: $normalValText")
        setupViews()
    }

    private fun setupViews() {
        // 捕捉变量防止后续修改 binding 后发生一致性问题
        val viewBinding = requiredBinding

        /**
         * - 边框光环旋转动画：持续 5 秒循环
         */
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            // The angle runs from 0 to 360 over 5000 ms and repeats until onDismiss cancels it.
            duration = 5000
            repeatCount = ValueAnimator.INFINITE
            // The listener closes over the viewBinding captured above, so every frame writes to
            // that same binding object.
            addUpdateListener { rotateIcon(viewBinding, it) }
            start()
        }

        /**
         * 奖励内容
         */
        viewBinding.textViewRewardContent.text = normalValText

        /**
         *  转盘参数赋值
         */
        buildRoadRatios()

        /**
         * 延迟展示关闭按钮
         */
        postOnView({ showHint(viewBinding) }, 2000)

        /**
         * 按钮点击事件
         */
        viewBinding.btnWatchAd.setOnClickListener{ onAdClick(it) }
        // OK only dismisses, without logging or invoking onClose; close logs, invokes onClose,
        // then dismisses.
        viewBinding.btnOk.setOnClickListener{ onCancelClick(it) }
        viewBinding.btnClose.setOnClickListener{ onCloseClick(it) }
    }

    private fun rotateIcon(viewBinding: DialogOnePenTokenRewardBinding, animation: ValueAnimator) {
        // The cast holds because the animator was built with ofFloat.
        val progress = animation.animatedValue as Float
        viewBinding.imageViewLight.rotation = progress
    }

    private fun showHint(viewBinding: DialogOnePenTokenRewardBinding) {
        viewBinding.btnClose.visibility = VISIBLE
    }

    /**
     * 点击事件
     *
     * - 广告点击回调
     * - 取消点击事件
     * - 关闭点击事件
     */
    private fun onAdClick(view: View) {
        // The dialog is not dismissed here, so it stays open and updateUi may later run against
        // it.
        Analytics.logEvent("reward_cli", "1")
        onAdClick.invoke()
    }
    private fun onCancelClick(view: View) {
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }
    private fun onCloseClick(view: View) {
        Analytics.logEvent("reward_close", "1")
        // onClose runs before dismissal, while the binding still exists.
        onClose.invoke()
        dismissAllowingStateLoss()
    }

    /**
     * 构建转盘参数比例
     *
     * [normalRoad] 普通途径获取的金币
     * [doubleRoad] 广告途径获取的金币
     */
    private fun buildRoadRatios() {
        // Ratios are double-major: doubleRoad awards 2 and 4 against normalRoad awards 1 and 2
        // give 2/1, 2/2, 4/1, 4/2, that is 2, 1, 4, 2 before formatting. If either list is null or
        // empty, the list stays empty.
        val ratios = mutableListOf<String>()
        val normalValues = normalRoad?.awards
        val doubleValues = doubleRoad?.awards

        // 如果任一数组为空，使用空列表
        if (normalValues.isNullOrEmpty() || doubleValues.isNullOrEmpty()) {
        } else {
            // 遍历 doubleRoad（被除数），每个元素与 normalRoad（除数）中的所有元素相除
            for (doubleItem in doubleValues) {
                val doubleValue = ArrayUtils.parseFloat(doubleItem.content)
                for (normalItem in normalValues) {
                    // A zero normal award makes the Float division yield Infinity or NaN, and that
                    // value is handed to RatioFormatter as is.
                    val normalValue = ArrayUtils.parseFloat(normalItem.content)
                    // 计算前向除以后向：doubleRoad / normalRoad
                    val ratio = doubleValue / normalValue
                    // 将值加入 List 中
                    ratios.add(RatioFormatter.format(ratio))
                }
            }
        }

        // The selector receives the list even when it is empty.
        requiredBinding.viewMultipleSelector.setDoubleList(ratios)
    }

    /**
     *  更新 UI
     *
     *  - [response] 服务器返回的结果
     *  - [updateCompleted] 更新完成事件
     */
    fun updateUi(response: LotteryResult?, updateCompleted: () -> Unit) {
        Logger2.debug("OnePenTokenRewardDialogFragment - updateUi")
        // 捕捉变量防止后续修改 binding 后发生一致性问题
        val viewBinding = requiredBinding
        // A null response leaves every view unchanged, and updateCompleted is then never called.
        response?.let { result ->
            // 隐藏关闭按钮和描述
            viewBinding.btnClose.visibility = INVISIBLE
            viewBinding.textViewDesc.visibility = GONE

            // 更新转盘倍数
            Analytics.logEvent("reward_double_get", "1")
            // The first result stored at creation is the base; the new result is the achieved
            // value.
            updateMarqueeView(this.response, result)

            // 禁用广告按钮
            viewBinding.btnWatchAd.isEnabled = false

            // The final swap waits for the selector to finish; updateCompleted fires only after
            // showValue and the button changes.
            viewBinding.viewMultipleSelector.setCompleteCallback {
                showValue(result)
                viewBinding.btnOk.visibility = VISIBLE
                viewBinding.btnWatchAd.visibility = INVISIBLE
                updateCompleted()
            }
        }
    }

    /**
     *  更新转盘倍数
     *
     *  - [normalResult] 普通途径获取的金币
     *  - [response] 服务器返回的结果
     */
    private fun updateMarqueeView(normalResult: LotteryResult?, response: LotteryResult?) {
        val normal = normalResult?.firstAward?.content
        // The base falls back to 1.0 and the new value falls back to the base, so if both fall
        // back the added ratio is 1.0. A base of 50 and a new value of 150 give 3.0.
        val normalVal = ArrayUtils.parseFloatOrDefault(normal, 1.0f)

        val value = response?.firstAward?.content
        val newValue = ArrayUtils.parseFloatOrDefault(value, normalVal)
        Logger2.info("OnePenTokenRewardDialogFragment updateMarqueeView normalVal: $normalVal")
        Logger2.info("OnePenTokenRewardDialogFragment updateMarqueeView doubleVal: $newValue")
        Logger2.info("OnePenTokenRewardDialogFragment updateMarqueeView doubleVal / normalVal: ${newValue / normalVal}")

        // The same formatter as buildRoadRatios is used, so the added entry matches the list's
        // format.
        requiredBinding.viewMultipleSelector.addReward(RatioFormatter.format(newValue / normalVal))
    }

    private fun showValue(response: LotteryResult) {
        val value = response.firstAward?.content
        val newValue = ArrayUtils.parseFloat(value)
        // Award type 5 shows the amount truncated to an integer, so 12.7 shows as 12; other types
        // keep the decimal formatting.
        if (response.firstAward?.type == 5) {
            requiredBinding.textViewRewardContent.text = numberFormat(newValue.toInt())
        } else {
            requiredBinding.textViewRewardContent.text = numberFormat(newValue.toDouble())
        }
    }
}
