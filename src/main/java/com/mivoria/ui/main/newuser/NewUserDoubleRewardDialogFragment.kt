/*
 * Shows a full-screen dialog that lets a new user keep a normal reward or watch a rewarded ad to
 * add a second amount on top. An activity-scoped NewUserViewModel feeds it through LiveData. The
 * normal and double draw results fill the two amount texts, networkStatus and claimResult end the
 * loading spinner, and doubleRewardState counts failed ad attempts. Button taps go to the ad
 * controller or to the view model's claim calls. A successful claim refreshes user info, opens the
 * wallet dialog and closes this one, and the looping rotation animator must be stopped before the
 * binding is cleared.
 */
package com.mivoria.ui.main.newuser

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.mivoria.ads.AdCodes
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl
import com.mivoria.analytics.Analytics
import com.mivoria.binding.DialogNewUserDoubleRewardBinding
import com.mivoria.data.model.LotteryResult
import com.mivoria.event.UserInfoManager
import com.mivoria.ui.dialog.FullscreenDialogFragment
import com.mivoria.ui.dialog.LoadingDialogFragment
import com.mivoria.ui.main.newuser2.NewUserUtil
import com.mivoria.ui.main.newuser.viewmodel.NewUserViewModel
import com.mivoria.ui.main.wallet.UserWalletDialogFragment
import com.mivoria.util.Logger2 as Logger
import app.core2.ToastUtils as ToastUtil
import com.mivoria.util.event.Events
import scratch.spin.raffle.luckyone.win.R
import java.math.BigDecimal

class NewUserDoubleRewardDialogFragment : FullscreenDialogFragment() {
    private var _binding: DialogNewUserDoubleRewardBinding? = null
    /**
     * Non-null accessor for the view binding; it is valid only between onCreateView and
     * onDestroyView and throws NullPointerException outside that window.
     */
    private val binding get() = _binding!!
    private var loadingDialog: LoadingDialogFragment? = null
    private var animator: ValueAnimator? = null
    /**
     * Rounded normal amount, kept so onDoubleResult can add the double award to it; it stays 0.0
     * until a normal result arrives.
     */
    private var normalVal: Double = 0.0

    /**
     * Scoped to the activity, so this instance and its LiveData are shared with that activity's
     * other fragments; lazy, so requireActivity is called only on first use.
     */
    private val viewModel: NewUserViewModel by lazy {
        ViewModelProvider(requireActivity()).get(NewUserViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogNewUserDoubleRewardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onPause() {
        super.onPause()
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        animator?.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed and the animator cancelled before the binding is cleared, because
        // a later update would run onRotationUpdate against a null binding.
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        _binding = null
    }

    private fun initViews() {
        Analytics.logEvent("boost_reward_show")
        NewUserUtil.saveIsInNewUserSequence(true)
        observeRewardState()
        setupButtons()
        observeClaimStatus()
    }

    private fun observeRewardState() {
        viewModel.networkStatus.observe(viewLifecycleOwner) { isReady ->
            onRewardReadyChanged(isReady)
        }
    }

    private fun onRewardReadyChanged(isReady: Boolean) {
        // Only false matters here: it ends any spinner and tells the user the reward is not ready,
        // while true is ignored.
        if (!isReady) {
            dismissLoadingDialog()
            ToastUtil.showToast(
                requireContext(),
                resources.getString(R.string.reward_is_not_ready)
            )
        }
    }

    private fun observeClaimStatus() {
        viewModel.claimResult.observe(viewLifecycleOwner) { claimed ->
            onClaimStatusChanged(claimed)
        }
    }

    private fun onClaimStatusChanged(isClaimed: Boolean) {
        Logger.i("NewUserDoubleRewardDialogFragment checkClaimStatus: $isClaimed")
        // A false value is only logged. The wallet dialog goes on the activity's fragment manager,
        // so it stays after this dialog dismisses itself.
        if (isClaimed) {
            dismissLoadingDialog()
            UserInfoManager.getInstance().refreshUserInfo()
            showWalletDialog()
            dismissAllowingStateLoss()
        }
    }

    private fun setupCloseButton() {
        Logger.i("NewUserDoubleRewardDialogFragment CloseBtnAlpha - [Double Opacity]: ${viewModel.newUserAb.doubleOpacity} ")
        // doubleOpacity is treated as a percentage, so 30 gives alpha 0.3.
        binding.closeButton.alpha = viewModel.newUserAb.doubleOpacity / 100f

        viewModel.doubleRewardState.observe(viewLifecycleOwner) { count ->
            onWatchCounterChanged(count)
        }
    }

    private fun onWatchCounterChanged(counterVal: Int) {
        Logger.d("NewUserDoubleRewardDialogFragment doubleWatchAdClickCounter - [Current Val]: $counterVal ")
        // After at least one failed ad attempt, the close button rises to 0.8 alpha whatever its
        // starting opacity.
        if (counterVal >= 1) {
            binding.closeButton.alpha = 0.8f
        }
    }

    private fun setupButtons() {
        startRotateAnimation()
        loadStarImages()

        // A failed draw posts null, which leaves the amount unwritten.
        viewModel.normalRewardResult.observe(viewLifecycleOwner) { result ->
            result?.let { onNormalResult(it) }
        }

        viewModel.doubleRewardResult.observe(viewLifecycleOwner) { result ->
            result?.let { onDoubleResult(it) }
        }

        binding.watchAdButton.setOnClickListener {
            onDoubleWatchClicked(it)
        }

        setupCloseButton()

        binding.closeButton.setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onNormalResult(normalResp: LotteryResult) {
        Logger.d("NewUserDoubleRewardDialogFragment [Normal Reward] ${normalResp.events.first().awards.first()}")
        // Only the first award of the first event is read, and first() throws
        // NoSuchElementException if either list is empty. For example, content "1234" at
        // exchangeRatio 100 shows 12.34.
        normalResp.events.first().awards.first().let {
            val name = it.name[0]
            val amount =
                it.content.toDouble() / viewModel.newUserAb.exchangeRatio
            // BigDecimal.valueOf uses the decimal form of the Double, so a half-way case such as
            // 1.005 rounds up to 1.01.
            normalVal = BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            binding.normalRewardText.text = "$name$normalVal"
        }
    }

    private fun onDoubleResult(doubleResp: LotteryResult) {
        Logger.d("NewUserDoubleRewardDialogFragment [Double Reward] ${doubleResp.events.first().awards.first()}")
        doubleResp.events.first().awards.first().let {
            val name = it.name[0]
            // The total is the stored normal amount plus this award converted the same way, so
            // normalVal 0.25 plus content "500" at ratio 1000 gives 0.75. If this result arrives
            // before the normal one, normalVal is still 0.0.
            val amount =
                normalVal + (it.content.toDouble()/ viewModel.newUserAb.exchangeRatio)
            val totalVal = BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            binding.doubleRewardText.text =
                "$name$totalVal"
        }
    }

    private fun onDoubleWatchClicked(view: View) {
        Analytics.logEvent("boost_reward_cli")
        showLoadingDialog()
        // The callback ends the spinner in every outcome. Only ShowCompleted claims, passing the
        // current values of both results, which may be null.
        ApplovinOutTimeAdCtrl.processRewardAd(AdCodes.fullScreenCode, 21, lifecycleScope) {
            dismissLoadingDialog()
            if(it is ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) {
                viewModel.claimTotalReward(
                    viewModel.normalRewardResult.value,
                    viewModel.doubleRewardResult.value
                )
            } else {
                ToastUtil.showToast(requireContext(), resources.getString(R.string.reward_is_not_ready))
                // Increments the failed-attempt counter that onWatchCounterChanged observes; if
                // the counter has no value yet, null is posted.
                viewModel.doubleRewardState.postValue(viewModel.doubleRewardState.value?.let { it + 1 })
            }
        }
    }

    private fun onCloseClicked(view: View) {
        Analytics.logEvent("boost_reward_close")
        // When a claim is sent, the spinner stays until claimResult or networkStatus reports back.
        showLoadingDialog()
        val normalResult = viewModel.normalRewardResult.value
        // Without a normal result there is nothing to claim, so the spinner and this dialog close
        // at once; ClearEvent is posted on both paths.
        if (normalResult == null) {
            dismissLoadingDialog()
            dismissAllowingStateLoss()
        }
        normalResult?.let {
            viewModel.claimNormalReward(it)
        }
        Events.ClearEvent.post()
    }

    private fun startRotateAnimation() {
        // Makes one full turn every 5000 ms and repeats until it is cancelled in onDestroyView;
        // onPause and onResume pause and resume it.
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 5000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                onRotationUpdate(animation)
            }
            start()
        }
    }

    private fun onRotationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        binding.lightIcon.rotation = value
    }

    private fun loadStarImages() {
        // The same bitmap transformation is also applied to animated WebP frames
        val transformation = CenterCrop()
        // The memory cache is skipped, and bg_star is shown if the star image fails to load.
        Glide.with(requireContext()).load(R.mipmap.new_user_more_star)
            .error(R.mipmap.bg_star)
            .skipMemoryCache(true)
            .optionalTransform(transformation)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
            .into(binding.starIcon)
    }

    companion object {
        /**
         * Takes no arguments, because all data comes from the activity-scoped view model.
         */
        fun newInstance() = NewUserDoubleRewardDialogFragment()
    }

    private fun showWalletDialog() {
        UserWalletDialogFragment.newInstance().show(requireActivity().supportFragmentManager, "UserWalletDialogFragment")
    }

    private fun showLoadingDialog() {
        // Any earlier spinner is dismissed first, so loadingDialog tracks only one. Exceptions,
        // such as requireActivity failing when detached, are logged and swallowed.
        try {
            dismissLoadingDialog()
            loadingDialog = LoadingDialogFragment()
            loadingDialog!!.show(requireActivity().supportFragmentManager, "TokenLoadingDialogFragment")
        } catch (e: Exception) {
            Logger.e("NewUserDoubleRewardDialogFragment showLoadingDialog - [Exception]: $e")
            e.printStackTrace()
            Logger.e("NewUserDoubleRewardDialogFragment showLoadingDialog - [Exception]: ${Unit}")
        }
    }

    private fun dismissLoadingDialog() {
        try {
            // A hidden dialog is left in place and keeps its reference. Otherwise it is dismissed
            // without state saving and the reference is cleared, so repeat calls do nothing.
            if (loadingDialog != null && loadingDialog!!.isHidden.not()) {
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = null
            }
        } catch (e: Exception) {
            Logger.e("NewUserDoubleRewardDialogFragment dismissLoadingDialog - [Exception]: $e")
            e.printStackTrace()
            Logger.e("NewUserDoubleRewardDialogFragment dismissLoadingDialog - [Exception]: ${Unit}")
        }
    }
}
