/*
 * Runs a one-time raffle when the dialog opens, then lets the user watch a rewarded ad to collect
 * the prize and optionally a second ad for a bonus. onViewCreated wires every observer on the
 * shared OpenRewardViewModel: startLottery feeds rewardLiveData, while settleReward (from the
 * accept button) and claimExtraReward (from the reward dialog's bonus button) both feed
 * outcomeLiveData, which this dialog turns into toasts, retry prompts or a RewardDialogFragment.
 * The loading spinner is driven only through viewModel.loadingLiveData, so every step that starts
 * or ends work posts to it instead of touching the spinner directly. As a PriorityWindow, it is
 * shown and tracked by the window queue through show, isShowing and setDismissListener.
 */
package com.mivoria.ui.main.openreward

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.core2.ToastUtils
import com.bumptech.glide.Glide
import com.mivoria.analytics.Analytics
import com.mivoria.analytics.AnalyticsEvent
import com.mivoria.application.LuckyApplication
import com.mivoria.binding.DialogOpenRewardBinding
import com.mivoria.data.OpenAdManager
import com.mivoria.ext.priority_window.PriorityWindow
import com.mivoria.ext.priority_window.WindowDismissCallback
import com.mivoria.ext.priority_window.WindowTaskManager
import com.mivoria.ui.dialog.FullscreenDialogFragment
import com.mivoria.ui.dialog.LoadingDialogFragment
import com.mivoria.ui.dialog.TitleDialogFragment
import com.mivoria.ui.dialog.reward.RewardDialogFragment
import com.mivoria.util.LuckyLog
import scratch.spin.raffle.luckyone.win.R

class OpenRewardDialog : FullscreenDialogFragment(), PriorityWindow {

    companion object {
    }

    /**
     * Scoped to this fragment's ViewModelStore, so stored raffle state such as claimResponse
     * persists across view recreation for as long as the fragment does.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[OpenRewardViewModel::class.java]
    }

    /**
     * Created once and reused; it is attached to childFragmentManager under the tag checked in
     * observeLoading.
     */
    private  var loadingDialog: LoadingDialogFragment? = null
    private lateinit var binding: DialogOpenRewardBinding
    private var rotationAnimator: ValueAnimator? = null
    /**
     * Invoked last in the setDismissListener callback, after the window queue's own callback.
     */
    var onDismissCallback: (() -> Unit)? = null //关闭回调

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogOpenRewardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupObservers()
        loadReward()
        observeRewardOutcome()
        loadRewardImage()
        startRotationAnimation()
        setupClickListeners()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With both cancel paths disabled, the back key and outside taps cannot close it; only
        // ivClose, the try-again dialog after a failed lottery, or the reward dialog's close/ok
        // buttons do.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    private fun setupObservers() {
        observeLoading()
    }

    /**
     * 监听加载状态
     */
    private fun observeLoading() {
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { showLoading ->
            if (showLoading) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialogFragment()
                }
                // Loading may be set to true several times, for example at load, on accept and on
                // bonus, so the tag check keeps the same fragment from being added twice.
                if(childFragmentManager.findFragmentByTag("tag-loading_opreward") == null) {
                    loadingDialog?.show(childFragmentManager, "tag-loading_opreward")
                }
            } else {
                loadingDialog?.dismissAllowingStateLoss()
            }
        }
    }

    private fun loadReward() {
        setLoading(true)
        // A non-null record only clears loading; a null one (lottery error or invalid result)
        // shows a try-again prompt whose callback closes this whole dialog.
        viewModel.rewardLiveData.observe(viewLifecycleOwner) { reward ->
            setLoading(false)
            if (reward == null) {
                val dialog = TitleDialogFragment().apply {
                    setTitle(this@OpenRewardDialog.getString(R.string.try_again))
                }
                dialog.show(childFragmentManager, "tag-SingleAlertDialog_u23432")
                dialog.setCallback {
                    dismiss()
                }
            }
        }
        //开始抽奖
        viewModel.startLottery(requireActivity())
    }
    /**
     * 观察奖励结果
     */
    private fun observeRewardOutcome() {
        // 监听当前事件的奖励结果
        viewModel.outcomeLiveData.observe(viewLifecycleOwner) { outcome ->
            setLoading(false)
            // Every outcome clears loading first. VideoFailed leaves the dialog open so the accept
            // button can be pressed again, and Failed shows a prompt without closing anything.
            when (outcome) {
                is OpenRewardViewModel.RewardState.VideoFailed -> {
                    ToastUtils.showToast(LuckyApplication.getContext(), R.string.video_not_ready)
                }

                is OpenRewardViewModel.RewardState.Failed -> {
                    val dialog = TitleDialogFragment().apply {
                        setTitle(this@OpenRewardDialog.getString(R.string.try_again))
                    }
                    dialog.show(childFragmentManager, "tag_network_error")
                }

                is OpenRewardViewModel.RewardState.ClaimSuccess -> {
                    //显示获奖弹框
                    requireActivity().supportFragmentManager.findFragmentByTag("tag_opreward_get_reward")?.apply {
                        (this as RewardDialogFragment).dismissAllowingStateLoss()
                    }

                    val rewardDialog = RewardDialogFragment().apply {
                        withParams(outcome.rewardParam)
                    }
                    rewardDialog.setCloseListener {
                        rewardDialog.dismissAllowingStateLoss()
                        dismiss()
                    }
                    rewardDialog.setOkListener{
                        rewardDialog.dismissAllowingStateLoss()
                        dismiss()
                    }
                    // The bonus path turns loading on and hands off to claimExtraReward, whose
                    // result comes back through this same observer.
                    rewardDialog.setBonusListener {
                        setLoading(true)
                        rewardDialog.dismiss()
                        viewModel.claimExtraReward(viewLifecycleOwner)
                    }
                    rewardDialog.show(requireActivity().supportFragmentManager, "tag_opreward_get_reward")
                }
            }
        }
    }
    /**
     * 加载礼包背景
     */
    private fun loadRewardImage() {
        // One CenterCrop instance is applied to static images and, through
        // WebpDrawableTransformation, to animated WebP frames, so both kinds are cropped the same
        // way.
        val requestOptions = com.bumptech.glide.load.resource.bitmap.CenterCrop()
        Glide.with(requireContext())
            .load(R.mipmap.new_user_more_star)
            .placeholder(R.mipmap.bg_star)
            .error(R.mipmap.bg_star)
            .skipMemoryCache(true)
            .transform(requestOptions)
            .transform(
                com.bumptech.glide.integration.webp.decoder.WebpDrawable::class.java,
                com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(requestOptions)
            )
            .into(binding.ivStart)
    }
    /**
     * 开始背景光的旋转动画
     */
    private fun startRotationAnimation() {
        // Runs from 0 to 360 degrees every 5000 ms, so ivLight turns at 72 degrees per second,
        // forever until cancelled. The local shadows the field, which is assigned afterwards so
        // onDestroyView can stop it.
        val rotationAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 5000L // 旋转一周的时间，5秒
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                binding.ivLight.rotation = value
            }
        }
        rotationAnimator.start()
        this.rotationAnimator = rotationAnimator
    }

    /**
     * 设置底部按钮的点击事件
     */
    private fun setupClickListeners() {
        // 领取按钮点击事件
        binding.btnAccept.setOnClickListener {
            Analytics.logEvent(AnalyticsEvent.AnalyticsEventName.start_reward_get.name)
            setLoading(true)
            viewModel.settleReward(requireActivity())
        }

        // 关闭按钮点击事件
        binding.ivClose.setOnClickListener {
            this@OpenRewardDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * postValue may be called from any thread and delivers later on the main thread; if two values
     * are posted before delivery, only the last one reaches observers.
     */
    private fun setLoading(loading: Boolean) {
        viewModel.loadingLiveData.postValue(loading)
    }
    override fun onDestroyView() {
        // Cancelled before the view is torn down so the update listener stops writing to
        // binding.ivLight.
        rotationAnimator?.cancel()
        rotationAnimator = null
        super.onDestroyView()
    }

    override fun getName(): String = OpenRewardDialog::class.java.simpleName
    /**
     * Shows under a fixed tag and logs the show event; the activity argument is not used.
     */
    override fun show(activity: Activity?, manager: FragmentManager) {
        show(manager, "tag-OpenRewardDialog")
        Analytics.logEvent(AnalyticsEvent.AnalyticsEventName.start_reward_show.name)
        LuckyLog.debug("OpenRewardTag", "展示弹窗")
    }

    override fun isShowing(): Boolean {
        return isVisible
    }

    override fun setDismissListener(callback: WindowDismissCallback) {
        // The registered lambda logs the close event, records the open ad as shown, clears every
        // window in WindowTaskManager, and then calls the queue's callback and onDismissCallback,
        // in that order.
        setCallback {
            Analytics.logEvent(AnalyticsEvent.AnalyticsEventName.start_reward_close.name)
            OpenAdManager.recordOpenAdShown()
            WindowTaskManager.instance.dismissAll()
            callback?.onDismiss()
            onDismissCallback?.invoke()
        }
    }

}
