/*
 * Shows a full-screen dialog offering a reward in two tiers: a smaller amount claimed directly and
 * a larger one claimed after a rewarded ad completes. On attach it feeds MainViewModel's events
 * into the activity-scoped ProactiveViewModel; once the view exists it counts a showing, resets
 * claim and countdown state, waits for the reward registry, then asks the view model for both
 * amounts and writes them into the layout. Either click observes claimResult, and a true value
 * refreshes user info, may open a RewardDialogFragment and closes this dialog. One
 * LoadingDialogFragment slot is shared by every step, and a spinning light image runs while the
 * view lives.
 */
package com.mivoria.ui.main.proactive

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.core2.ArrayUtils
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl
import com.mivoria.ads.AdCodes
import com.mivoria.analytics.Analytics
import com.mivoria.binding.DialogProactiveRewardBinding
import com.mivoria.data.model.LotteryResult
import com.mivoria.data.model.event.ActivityItem
import com.mivoria.data.model.event.RewardItemRegistry
import com.mivoria.event.UserInfoManager
import com.mivoria.ui.dialog.FullscreenDialogFragment
import com.mivoria.ui.dialog.LoadingDialogFragment
import com.mivoria.ui.dialog.reward.RewardDialogFragment
import com.mivoria.ui.dialog.reward.RewardParam
import com.mivoria.ui.main.MainViewModel
import com.mivoria.ui.main.proactivereward.ProactiveViewModel
import com.mivoria.util.Logger2
import app.core2.ToastUtils as ToastUtil
import java.math.BigDecimal
import scratch.spin.raffle.luckyone.win.R

class ProactiveRewardDialogFragment() : FullscreenDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = ProactiveRewardDialogFragment()
    }

    private var binding: DialogProactiveRewardBinding? = null
    /**
     * Both view models are scoped to the activity, so their state is shared with the activity and
     * outlives this dialog; lazy because requireActivity only works once attached.
     */
    private val eventsViewModel by lazy { ViewModelProvider(requireActivity()).get(MainViewModel::class.java) }
    private val proactiveViewModel by lazy { ViewModelProvider(requireActivity()).get(ProactiveViewModel::class.java) }
    private var rewardInfo: RewardItemRegistry? = null
    private var normalReward: ActivityItem? = null
    private var doubleReward: ActivityItem? = null
    /**
     * Filled by the amount observers and later passed to claimReward, so a claim made before the
     * amount arrives passes null.
     */
    private var normalRewardResult: LotteryResult? = null
    private var doubleRewardResult: LotteryResult? = null
    private var rotationAnimator: ValueAnimator? = null
    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Throws outside the onCreateView to onDestroyView window; the listeners and the animator only
     * call it while the view exists.
     */
    private fun requireBinding(): DialogProactiveRewardBinding {
        return binding!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on each attach, before any view exists.
        proactiveViewModel.observeInitEvents(eventsViewModel.events)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogProactiveRewardBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupObservers()
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the endless animation from driving rotation while the fragment is not
        // resumed; resume continues from the same angle.
        rotationAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        rotationAnimator?.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners go before the binding is cleared so no animation frame reaches requireBinding
        // after it is null.
        rotationAnimator?.removeAllUpdateListeners()
        rotationAnimator?.cancel()
        binding = null
    }

    private fun setupObservers() {
        // Counted on each view creation; the count is sent as the last argument of both click
        // analytics events.
        proactiveViewModel.incrementShowTimes()

        observeRewardReady()
        observeRewardInfo()
        initViews()
    }

    private fun observeRewardReady() {
        proactiveViewModel.networkStatus.observe(viewLifecycleOwner) { ready ->
            if (!ready) {
                dismissLoadingDialog()
                ToastUtil.show(requireContext(), resources.getString(R.string.reward_is_not_ready))
            }
        }
    }

    private fun observeRewardInfo() {
        // Posted false before any claim observer attaches, so a true left over from an earlier
        // showing does not close this dialog as soon as a claim starts observing.
        proactiveViewModel.claimResult.postValue(false)
        proactiveViewModel.resetCountdownStatus()

        // Null values are skipped; each non-null registry is stored and re-runs applyRewardInfo,
        // which adds a fresh set of observers.
        proactiveViewModel.initEvent.observe(viewLifecycleOwner) { info ->
            info?.let {
                rewardInfo = it
                applyRewardInfo(it)
            }
        }
    }

    private fun applyRewardInfo(info: RewardItemRegistry) {
        showLoading()
        // Both items are asserted non-null below, so a registry without either one throws.
        normalReward = info.getItem(8)
        doubleReward = info.getItem(7)

        proactiveViewModel.apply {
            getTotalRewardData(
                this@ProactiveRewardDialogFragment.normalReward!!,
                this@ProactiveRewardDialogFragment.doubleReward!!
            )

            // A true rewardResult counts as failure here: loading goes, a not-ready toast shows
            // and the dialog closes; false only clears loading.
            rewardResult.observe(viewLifecycleOwner) { value ->
                dismissLoadingDialog()
                if (value) {
                    ToastUtil.show(
                        requireContext(),
                        resources.getString(R.string.reward_is_not_ready)
                    )
                    dismissAllowingStateLoss()
                }
            }

            // Each amount is the first award's text parsed as a double, divided by this ratio and
            // rounded half-up to two places: text 1255 with ratio 1000 gives 1.255, shown as 1.26.
            // Non-numeric text or a zero ratio throws NumberFormatException.
            val divisor = abTest.exchangeRatio
            // Inside apply, normalReward and doubleReward name the view model's LiveData, which is
            // why the fragment fields above need the qualified this.
            normalReward.observe(viewLifecycleOwner) { result: LotteryResult? ->
                if (result != null) {
                    normalRewardResult=result;
                    val prompt = result.unit
                    val amount =
                        result.firstAward.text.toDouble() / divisor
                    val normalAmount = BigDecimal.valueOf(amount).setScale(2,BigDecimal.ROUND_HALF_UP).toDouble()

                    requireBinding().textViewGetOnly.setText(
                        resources.getString(
                            R.string.proactive_get_only,
                            prompt,
                            normalAmount.toString()
                        )
                    )
                }
            }
            doubleReward.observe(viewLifecycleOwner) { result: LotteryResult? ->
                if (result != null) {
                    doubleRewardResult=result;
                    val prompt = result.unit
                    val amount = result.firstAward.text.toDouble() / divisor
                    val bigAmount =
                        BigDecimal.valueOf(amount).setScale(2,BigDecimal.ROUND_HALF_UP).toDouble()

                    val promptText = "$prompt $bigAmount"
                    requireBinding().textViewBigReward.text = promptText
                }
            }
        }
    }


    private fun claimNormalReward() {
        showLoading()
        proactiveViewModel.apply {
            Logger2.printer.debug("ProactiveRewardDialogFragment claimNormalReward")
            // Each call adds another observer on the shared claimResult; disabling the clicked
            // view keeps a second tap from adding more. False values are ignored.
            claimReward(normalRewardResult)
            claimResult.observe(viewLifecycleOwner) { status ->
                Logger2.printer.info("ProactiveRewardDialogFragment claimNormalReward - [claimRewardStatus]: " + status)
                if (status) {
                    dismissLoadingDialog()
                    // 刷新用户信息
                    UserInfoManager.getInstance().refreshUserInfo()
                    normalRewardResult?.let {
                        showRewardDialog(it)
                    }
                    // The reward dialog is shown in the activity's manager, so it stays up after
                    // this one closes.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun claimDoubleReward() {
        showLoading()
        proactiveViewModel.apply {
            Logger2.printer.debug("ProactiveRewardDialogFragment claimDoubleReward")
            claimReward(doubleRewardResult)
            claimResult.observe(viewLifecycleOwner) { status ->
                Logger2.printer.info("ProactiveRewardDialogFragment claimDoubleReward - [claimRewardStatus]: " + status)
                if (status) {
                    dismissLoadingDialog()
                    // 刷新用户信息
                    UserInfoManager.getInstance().refreshUserInfo()
                    // Same flow as the normal claim, using the double amount.
                    doubleRewardResult?.let {
                        showRewardDialog(it)
                    }
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun initViews() {

        requireBinding()

        // Start rotation animation for light background
        startRotationAnimation()

        // Setup click listeners
        setupClickListeners()
    }

    private fun startRotationAnimation() {
        // One full turn every five seconds, repeated forever; the default interpolator eases each
        // turn in and out.
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 5000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                requireBinding().imageViewLight.rotation = value
            }
            start()
        }
    }


    private fun setupClickListeners() {
        requireBinding().run {
            frameLayoutGetNow.setOnClickListener {
                Analytics.logEvent(
                    "active_popup_ad_cli",
                    null,
                    null,
                    proactiveViewModel.showTimes.toString()
                )
                // Disabled so repeated taps cannot start several ads; it is re-enabled only when
                // the ad does not complete.
                frameLayoutGetNow.isEnabled = false
                showLoading()
                // Only ShowCompleted leads to the double claim; any other result re-enables the
                // button and toasts a failure.
                ApplovinOutTimeAdCtrl.processRewardAd(AdCodes.splashCode,29,lifecycleScope){showResult->
                    dismissLoadingDialog()
                    if (showResult is ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) {
                        claimDoubleReward()

                    } else {
                        frameLayoutGetNow.isEnabled=true
                        ToastUtil.show(requireContext(), frameLayoutGetNow.resources.getString(R.string.claim_failed))
                    }
                }
            }

            textViewGetOnly.setOnClickListener {
                Analytics.logEvent(
                    "active_popup_small_cli",
                    null,
                    null,
                    proactiveViewModel.showTimes.toString()
                )
                // No path re-enables this view, so the normal claim can be started once per view.
                textViewGetOnly.isEnabled = false
                claimNormalReward()
            }
        }
    }

    private fun showRewardDialog(result: LotteryResult){
        // Only a first award of type 5 gets a result dialog; other types close without one.
        if(result.firstAward.type==5){
            val params = RewardParam(13)
            params.tokens = ArrayUtils.toInt(result.firstAward.text)
            //活动奖励仅展示，不进行额外操作
            RewardDialogFragment().apply {
                withParams(params)
                // Inside apply, these dismiss the reward dialog, not this fragment.
                setOkListener(View.OnClickListener {
                    dismissAllowingStateLoss()
                })
                setCloseListener(View.OnClickListener {
                    dismissAllowingStateLoss()
                })
            }.showInManager(requireActivity().supportFragmentManager)
        }
    }

    private fun showLoading() {
        try {
            // Any previous loading dialog is dismissed first so only one is tracked; failures such
            // as requireActivity on a detached fragment are logged and swallowed.
            dismissLoadingDialog()

            loadingDialog = LoadingDialogFragment()
            loadingDialog!!.show(requireActivity().supportFragmentManager, "TokenLoadingDialogFragment")
        } catch (e: Exception) {
            Logger2.printer.error("ProactiveRewardDialogFragment showLoadingDialog - [Exception]: " + e)
            Logger2.printer.error("ProactiveRewardDialogFragment showLoadingDialog - [Exception]: " + e.printStackTrace())
        }
    }

    private fun dismissLoadingDialog() {
        try {
            // The reference is cleared only after a dismiss, so a hidden dialog stays tracked.
            if (loadingDialog != null && !loadingDialog!!.isHidden()) {
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = null
            }
        } catch (e: Exception) {
            Logger2.printer.error("ProactiveRewardDialogFragment dismissLoadingDialog - [Exception]: " + e)
            Logger2.printer.error("ProactiveRewardDialogFragment dismissLoadingDialog - [Exception]: " + e.printStackTrace())
        }
    }
}
