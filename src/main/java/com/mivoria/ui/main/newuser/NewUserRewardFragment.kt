/*
 * Shows a fullscreen new-user reward dialog that logs which entry point opened it, marks the first
 * app open as consumed and then waits for the new-user view model's init event before requesting
 * the normal reward. The watch-ad button runs a rewarded ad. A completed ad requests the double
 * reward and hands over to the double-reward dialog. Any other ad result bumps a counter that
 * changes the close button's opacity. One loading dialog at a time is shown and dismissed around
 * each request. The view binding and the rotation animator live only between onCreateView and
 * onDestroyView.
 */
package com.mivoria.ui.main.newuser

import android.animation.ValueAnimator
import android.content.Context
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
import com.mivoria.binding.DialogNewUserRewardBinding
import com.mivoria.data.model.event.RewardItemRegistry
import com.mivoria.ui.dialog.FullscreenDialogFragment
import com.mivoria.ui.dialog.LoadingDialogFragment
import com.mivoria.ui.main.MainViewModel
import com.mivoria.ui.main.newuser.viewmodel.NewUserViewModel
import com.mivoria.util.Logger2
import app.core2.ToastUtils as ToastUtil
import com.mivoria.util.event.Events
import scratch.spin.raffle.luckyone.win.R

class NewUserRewardFragment : FullscreenDialogFragment() {

    /**
     * Both view models are scoped to the activity, so their LiveData is shared with other screens
     * of that activity. They are created lazily, first in onAttach.
     */
    private val eventsViewModel: MainViewModel by lazy {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    private val newUserViewModel: NewUserViewModel by lazy {
        ViewModelProvider(requireActivity())[NewUserViewModel::class.java]
    }

    private var loadingDialog: LoadingDialogFragment? = null

    private var newUserData: RewardItemRegistry? = null

    private var binding: DialogNewUserRewardBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; after binding is cleared, any access
     * throws.
     */
    private val binding2: DialogNewUserRewardBinding get() = binding!!

    /**
     * Stays FIRST_OPEN unless arguments are set; newInstance always sets them.
     */
    private var showType = RewardType.FIRST_OPEN

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Connects the main view model's events to the new-user view model before initialize
        // starts observing initEvent in onViewCreated.
        newUserViewModel.observeInitEvents(eventsViewModel.events)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Expects the bundle built by newInstance; the cast fails if arguments exist without
            // this key.
            showType = it.getSerializable("param_show_type") as RewardType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogNewUserRewardBinding.inflate(inflater, container, false)
        return binding2.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    override fun onPause() {
        super.onPause()
        // Pausing rather than cancelling lets the light keep its current angle when the dialog
        // returns.
        rotationAnimator?.pause()
    }

    override fun onResume() {
        super.onResume()
        rotationAnimator?.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed before cancel so no further frame writes to binding2 after the
        // binding is set to null below.
        rotationAnimator?.removeAllUpdateListeners()
        rotationAnimator?.cancel()
        binding = null
    }

    private var rotationAnimator: ValueAnimator? = null

    private fun initialize() {
        when (showType) {
            RewardType.FIRST_OPEN -> {
                Analytics.logEvent("new_reward_show", from = "1")
            }

            RewardType.FROM_FLOAT_ENTRANCE -> {
                Analytics.logEvent("new_reward_show", from = "2")
            }
        }
        // The first-open flag is cleared as soon as the dialog is shown, whether or not a reward
        // is claimed.
        newUserViewModel.saveIsFirstOpenApp(false)
        observeRewardReadiness()
        observeNewUserData()
        setupContent()
    }

    private fun observeRewardReadiness() {
        // Only a false value acts, closing the spinner and showing the not-ready toast; true is
        // ignored.
        newUserViewModel.networkStatus.observe(viewLifecycleOwner) { hasNetwork ->
            if (!hasNetwork) {
                dismissLoadingDialog()
                ToastUtil.show(
                    requireContext(),
                    resources.getString(R.string.reward_is_not_ready)
                )
            }
        }
    }

    private fun observeNewUserData() {
        newUserViewModel.claimResult.postValue(false)
        // Null values are skipped. Since LiveData replays its latest value to a new observer, a
        // recreated view gets the cached event and requests the normal reward again.
        newUserViewModel.initEvent.observe(viewLifecycleOwner) {
            if (it != null) {
                newUserData = it
                loadReward()
            }
        }
    }


    private fun loadReward() {
        // This spinner is closed by the normalRewardResult observer registered in setupContent.
        showLoadingDialog()
        newUserData?.let { data ->
            newUserViewModel.getNormalReward(data)
        }
    }

    private fun claimReward() {
        showLoadingDialog()
        newUserData?.let { data ->
            newUserViewModel.getDoubleReward(data)
            // observeClaimResult drops its previous observer first, so repeated claims never stack
            // observers.
            observeClaimResult()
        }
    }

    private fun detachObservers() {
        // Stops counter updates from touching the close button while the dialog is being closed.
        newUserViewModel.normalRewardState.removeObservers(viewLifecycleOwner)
        if (loadingDialog != null) dismissLoadingDialog()
    }

    private fun setupCloseButtonAlpha() {
        val viewModel = newUserViewModel
        Logger2.printer.info("NewUserDialogFragment CloseBtnAlpha - [Normal Opacity]: ${viewModel.newUserAb.newOpacity}")
        // newOpacity is read as a percentage; for example, 60 gives alpha 0.6.
        binding2.closeButton.alpha = viewModel.newUserAb.newOpacity / 100f
        viewModel.normalRewardState.observe(viewLifecycleOwner) { counterVal ->
            Logger2.printer.debug("NewUserDialogFragment normalWatchAdClickCounter - [Current Val]: $counterVal")
            // From the first failed ad onward, the close button is set to alpha 0.8, replacing the
            // A/B value.
            if (counterVal >= 1) {
                binding2.closeButton.alpha = 0.8f
            }
        }
    }

    private fun setupContent() {
        val binding = binding2

        loadBackgroundImage()
        startRotationAnimation()
        loadStarImage()
        // Closes the spinner opened by loadReward and shows the first award of the first event.
        // first() throws if either list is empty.
        newUserViewModel.normalRewardResult.observe(viewLifecycleOwner) { event ->
            dismissLoadingDialog()
            event?.let { registry ->
                binding.normalRewardText.text = registry.events.first().awards.first()?.name
            }
        }
        binding.watchAdButton.setOnClickListener {
            when (showType) {
                RewardType.FIRST_OPEN -> {
                    Analytics.logEvent("new_reward_cli", from = "1")
                }

                RewardType.FROM_FLOAT_ENTRANCE -> {
                    Analytics.logEvent("new_reward_cli", from = "2")
                }
            }
            showLoadingDialog()
            // The spinner covers the ad load, and the callback closes it before deciding the
            // outcome.
            ApplovinOutTimeAdCtrl.processRewardAd(
                AdCodes.nativeCode,
                20,
                this.lifecycleScope
            ) { adShow ->
                dismissLoadingDialog()
                // Only ShowCompleted earns the double reward. Any other result increments
                // normalRewardState, for example 0 to 1, which makes setupCloseButtonAlpha set the
                // close button to 0.8.
                if (adShow is ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) {
                    claimReward()
                } else {
                    ToastUtil.show(
                        requireContext(),
                        resources.getString(R.string.reward_is_not_ready)
                    )
                    newUserViewModel.normalRewardState.postValue(newUserViewModel.normalRewardState.value?.plus(1))
                }
            }
        }
        setupCloseButtonAlpha()
        binding.closeButton.setOnClickListener {
            when (showType) {
                RewardType.FIRST_OPEN -> {
                    Analytics.logEvent("new_reward_close", from = "1")
                }

                RewardType.FROM_FLOAT_ENTRANCE -> {
                    Analytics.logEvent("new_reward_close", from = "2")
                }
            }
            // Observers are detached and the dialog is closed before ClearEvent is posted.
            detachObservers()
            dismissAllowingStateLoss()
            Events.ClearEvent.post()
        }
    }

    private fun loadBackgroundImage() {
        // On a load error, the static bg_gift_box is shown instead. skipMemoryCache keeps this
        // image out of Glide's memory cache.
        Glide.with(requireContext()).load(R.mipmap.bg_animate_gift_box).error(R.mipmap.bg_gift_box)
            .skipMemoryCache(true)
            .into(binding2.background)
    }

    private fun startRotationAnimation() {
        // The light turns once every 5000 ms, repeating without end. Each frame copies the
        // animated 0–360 value into the view's rotation.
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 5_000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                binding2.lightIcon.rotation = progress
            }
            start()
        }
    }

    private fun loadStarImage() {
        // The same bitmap transformation is applied to static and animated WebP frames
        val transformation = CenterCrop()
        // The plain optionalTransform covers static bitmaps, and the WebpDrawable variant crops
        // animated frames. Neither fails the load if it doesn't apply.
        Glide.with(requireContext()).load(R.mipmap.new_user_star).error(R.mipmap.bg_star)
            .skipMemoryCache(true)
            .optionalTransform(transformation)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
            .into(binding2.starIcon)
    }

    private fun observeClaimResult() {
        // Clears the observer from an earlier tap so each claim leads to a single hand-over.
        newUserViewModel.doubleRewardResult.removeObservers(viewLifecycleOwner)
        newUserViewModel.doubleRewardResult.observe(viewLifecycleOwner) { event ->
            event?.let {
                dismissLoadingDialog()
                // This dialog closes first, and the double-reward dialog is shown on the
                // activity's fragment manager, so it doesn't depend on this fragment.
                dismissAllowingStateLoss()
                NewUserDoubleRewardDialogFragment.newInstance()
                    .show(requireActivity().supportFragmentManager, "NewUserDoubleRewardDialogFragment")
            }
        }
    }


    private fun showLoadingDialog() {
        try {
            // Any earlier spinner is dismissed first so that at most one is tracked in
            // loadingDialog.
            dismissLoadingDialog()
            loadingDialog = LoadingDialogFragment()
            loadingDialog!!.show(
                requireActivity().supportFragmentManager,
                "TokenLoadingDialogFragment"
            )
        } catch (e: Exception) {
            Logger2.printer.error("NewUserDialogFragment showLoadingDialog - [Exception]: $e")
            Logger2.printer.error("NewUserDialogFragment showLoadingDialog - [Exception]: ${e.printStackTrace()}")
        }
    }

    private fun dismissLoadingDialog() {
        try {
            // A hidden spinner is neither dismissed nor cleared, so it stays referenced.
            if (loadingDialog != null && !loadingDialog!!.isHidden) {
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = null
            }
        } catch (e: Exception) {
            Logger2.printer.error("NewUserDialogFragment dismissLoadingDialog - [Exception]: $e")
            Logger2.printer.error("NewUserDialogFragment dismissLoadingDialog - [Exception]: ${e.printStackTrace()}")
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(
            showType: RewardType
        ): NewUserRewardFragment {
            val fragment = NewUserRewardFragment()
            val args = Bundle()
            // RewardType is an enum, so it can be stored as a Serializable and read back in
            // onCreate.
            args.putSerializable("param_show_type", showType)
            fragment.arguments = args
            return fragment
        }

    }
}
