/*
 * A fullscreen wallet dialog that shows the user's points and their money value, lets the user
 * watch a rewarded ad to claim a reward, and shows a minimum-withdrawal toast. In onAttach, the
 * wallet view model starts observing the activity-scoped MainViewModel's events. When a reward
 * registry arrives, the fragment stores it and loads goods to find the minimum claim value. A
 * completed ad calls claimReward, which shows a loading dialog and hands the stored reward to the
 * view model. The claimResult and isLoading observers then close that dialog and report failure. A
 * failed ad increments selectedIndex, which raises the close button's opacity.
 */
package com.mivoria.ui.main.wallet

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl.ShowResult
import com.mivoria.ads.AdCodes
import com.mivoria.analytics.Analytics
import com.mivoria.binding.WalletDialogBinding
import com.mivoria.data.model.Product
import com.mivoria.data.model.UserInfo
import com.mivoria.data.model.event.RewardItemRegistry
import com.mivoria.event.UserInfoManager
import com.mivoria.ui.dialog.FullscreenDialogFragment
import com.mivoria.ui.dialog.LoadingDialogFragment
import com.mivoria.ui.main.MainViewModel
import com.mivoria.ui.main.newuser2.NewUserUtil
import com.mivoria.ui.main.wallet.viewmodel.UserWalletViewModel
import com.mivoria.util.Logger2
import com.mivoria.util.NumberFormatter
import app.core2.ToastUtils as ToastUtil
import com.mivoria.util.event.Events
import scratch.spin.raffle.luckyone.win.R

class UserWalletDialogFragment : FullscreenDialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below assumes it runs
     * while the view exists.
     */
    private var binding: WalletDialogBinding? = null
    /**
     * Latest registry from eventLiveData; while it is null, claimReward shows the not-ready toast
     * instead of claiming.
     */
    private var rewardInfo: RewardItemRegistry? = null
    private var animator: ValueAnimator? = null
    /**
     * Points at the loading dialog currently shown; onClaimStateChanged treats a non-null value as
     * a claim in progress.
     */
    private var loadingDialog: LoadingDialogFragment? = null
    /**
     * Name of the first loaded product, put into the withdrawal toast; it stays empty until goods
     * load.
     */
    private var minClaimVal: String = ""

    /**
     * Scoped to the activity, so the event stream passed to the wallet view model is shared with
     * the host activity.
     */
    private val eventsViewModel by lazy { ViewModelProvider(requireActivity())[MainViewModel::class.java] }

    private val walletViewModel by lazy { ViewModelProvider(this)[UserWalletViewModel::class.java] }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Done in onAttach so the wallet view model observes events before any view observers are
        // registered.
        walletViewModel.observeEvents(eventsViewModel.events)
    }
    companion object {
        @JvmStatic
        fun newInstance(): UserWalletDialogFragment =  UserWalletDialogFragment()
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WalletDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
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
        // Listeners are removed before cancelling so onRotationUpdate, which dereferences binding
        // with !!, cannot run after binding is cleared below.
        animator?.apply {
            removeAllUpdateListeners()
            cancel()
        }
        binding = null
    }
    private fun setupViews() {
        Analytics.logEvent("purse_show")
        observeRewardReady()
        observeRewardInfo()
        observeClaimState()
        checkNewUserSequence()
        setupClickListeners()
    }

    private fun observeRewardReady(){
        walletViewModel.claimResult.observe(viewLifecycleOwner) { isReady->
           onRewardReady(isReady)
        }
    }
    private fun onRewardReady(isReady: Boolean) {
        // Only a false result acts here; a successful claim is handled by onClaimStateChanged.
        if (!isReady) {
            dismissLoadingDialog()
            ToastUtil.show(requireContext(), resources.getString(R.string.reward_is_not_ready))
        }
    }
    private fun observeRewardInfo() {
        walletViewModel.eventLiveData.observe(viewLifecycleOwner) { rewardInfo->
           onRewardInfo(rewardInfo)
        }
    }
    // 存储奖励信息，加载商品配置
    private fun onRewardInfo(value: RewardItemRegistry?) {
        value?.let {
            rewardInfo = it
            // Goods are requested only after a registry arrives, so minClaimVal stays empty until
            // one does.
            loadGoods(2)
        }
    }
    // 新用户序列处理
    private fun checkNewUserSequence() {
        Logger2.info("UserWalletDialogFragment isInNewUserSequence: ${NewUserUtil.isInNewUser()}")
        if (NewUserUtil.isInNewUser()) {
            // While the new-user sequence is active, opening the wallet marks the new-user reward
            // as received.
            walletViewModel.saveIsNewUserRewardReceived(true)
        }
    }
    //加载商品配置提现数据
    private fun loadGoods(type: Int) {
        walletViewModel.loadGoods(type)
        // LiveData sends its current value to a newly added observer, so a result posted before
        // this registration is still delivered.
        walletViewModel.goodsList.observe(viewLifecycleOwner) { goodList ->
            onGoodsLoaded(goodList)
        }
    }
    // 获取用户钱包提现的最小金额
    private fun onGoodsLoaded(result: List<Product>?) {
        result?.takeIf { it.isNotEmpty() }?.let {
            // Only the first product counts; for example, products named "5" and "10" give
            // minClaimVal "5". The !! throws if that product has no name.
            minClaimVal = it.first().name!!
            Logger2.info("UserWalletDialogFragment getGoodsData - minClaimVal: $minClaimVal")
        }
    }
    private fun claimReward() {
        // The loading dialog is closed by onClaimStateChanged when the claim finishes, or by
        // onRewardReady when the reward is not ready.
        rewardInfo?.let {
            showLoadingDialog()
            // The view model answers through claimResult (false goes to onRewardReady) and
            // isLoading (handled in onClaimStateChanged).
            walletViewModel.onNewUserEvent(it)
        } ?: ToastUtil.show(requireContext(), resources.getString(R.string.reward_is_not_ready))
    }
    private fun observeClaimState() {
        walletViewModel.isLoading.observe(viewLifecycleOwner){ isClaimed->
           onClaimStateChanged(isClaimed)
        }
    }

    private fun onClaimStateChanged(isClaimed: Boolean) {
        // A true value closes the dialog and refreshes user info, which updates the balance
        // observer. A false value shows the toast only when a loading dialog exists, so a false
        // before any claim stays silent.
        if (isClaimed) {
            dismissLoadingDialog()
            UserInfoManager.getInstance().refreshUserInfo()
        } else if (loadingDialog != null) {
            dismissLoadingDialog()
            ToastUtil.show(requireContext(), resources.getString(R.string.reward_is_not_ready))
        }
    }
    private fun setupWatchAdCounter() {
        Logger2.debug("UserWalletDialogFragment CloseBtnAlpha - [Purse Opacity]: ${walletViewModel.newUserAb.purseOpacity}")
        // purseOpacity is read as a percentage; for example, 30 gives alpha 0.3.
        binding!!.closeImage.alpha = walletViewModel.newUserAb.purseOpacity / 100f
        walletViewModel.selectedIndex.observe(viewLifecycleOwner) { count->
           onWatchAdCounterChanged(count)
        }
    }
    private fun onWatchAdCounterChanged(count: Int?) {
        Logger2.info("UserWalletDialogFragment walletWatchAdClickCounter - [Current Val]: $count")
        // Once at least one ad has failed, the close button becomes 0.8 opaque.
        if (count!! >= 1) {
            binding!!.closeImage.alpha = 0.8f
        }
    }
    private fun setupClickListeners() {
        // Captured once, so the observer and click lambdas below all use this binding instance.
        val currentBinding = binding!!
        startRotationAnimation()
        loadStarImage()
        walletViewModel.getWalletInfo().observe(viewLifecycleOwner) { userInfo->
            userInfo?.let { onUserInfoChanged(currentBinding, it) }
        }
        currentBinding.watchAdButton.setOnClickListener { view->
            onEarnMoreClick(view)
        }
        currentBinding.withdrawButton.setOnClickListener { view->
            onWithdrawClick(view)
        }
        setupWatchAdCounter()
        currentBinding.closeImage.setOnClickListener { view->
            onCloseClick(view)
        }
    }
    private fun onUserInfoChanged(currentBinding: WalletDialogBinding, userInfo: UserInfo) {
        Logger2.debug("UserWalletDialogFragment getUserInfo: $userInfo")
        val point = userInfo.point
        val formattedPoint = NumberFormatter.formatNumber(point)
        currentBinding.walletUserText.text = "$formattedPoint = "

        val ratio = walletViewModel.newUserAb.exchangeRatio
        Logger2.debug("UserWalletDialogFragment textViewWalletWithdraw - [Ration]: $ratio")

        // Double division: 12000 points at ratio 10000 gives 1.2, shown after the currency prefix.
        // A zero ratio yields Infinity or NaN, not an exception.
        val frontMoney = point.toDouble() / ratio
        val formattedValue = NumberFormatter.formatNumber(frontMoney)
        currentBinding.walletWithdrawText.text = userInfo.currency+formattedValue
    }

    //看广告领奖励
    private fun onEarnMoreClick(view: View) {
        Analytics.logEvent("purse_earnmore_cli")
        showLoadingDialog()
        // The callback always closes the loading dialog first, and claims only when the ad
        // finished showing.
        ApplovinOutTimeAdCtrl.processRewardAd(
            AdCodes.drawCode,
            22,
            lifecycleScope
        ) { result ->
            dismissLoadingDialog()
            when (result) {
                is ShowResult.ShowCompleted -> {
                    claimReward()
                }

                else -> {
                    ToastUtil.show(requireContext(), resources.getString(R.string.reward_is_not_ready))
                    // Every other ad result counts as a failure and advances selectedIndex, which
                    // drives onWatchAdCounterChanged.
                    walletViewModel.selectedIndex.postValue( walletViewModel.selectedIndex.value?.let { it + 1 } )
                }
            }
        }
    }
//    点击提现
    private fun onWithdrawClick(view: View) {
        Analytics.logEvent("purse_withdraw_cli")
        // Withdrawing never pays out here; it always shows the not-reached-minimum message with
        // minClaimVal filled into the format string.
        ToastUtil.show(
            requireContext(),
            String.format(
                resources.getString(R.string.not_reached_minimum_withdrawal_amount),
                minClaimVal
            )
        )
    }
//  点击关闭按钮
    private fun onCloseClick(view: View) {
        Analytics.logEvent("purse_close")
        // Dismisses with state loss allowed, then posts ClearEvent.
        dismissAllowingStateLoss()
        Events.ClearEvent.post()
    }
//    旋转动画
    private fun startRotationAnimation() {
        // Turns the light image once every 5 seconds, repeating until onDestroyView cancels the
        // animator.
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 5000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation -> onRotationUpdate(animation) }
            start()
        }
    }

    private fun onRotationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        binding!!.lightImage.rotation = value
    }
//    加载星星
    private fun loadStarImage() {
        // skipMemoryCache makes Glide decode the star again instead of reusing its memory cache,
        // and bg_star shows in the meantime.
        Glide.with(requireContext())
            .load(R.mipmap.wallet_star)
            .placeholder(R.mipmap.bg_star)
            .skipMemoryCache(true)
            .into(binding!!.starImage)
    }
    /**
     * 显示加载对话框
     */
    private fun showLoadingDialog() {
        try {
            // Any earlier dialog is closed first, so only one loading dialog is tracked at a time.
            dismissLoadingDialog()
            loadingDialog = LoadingDialogFragment()
            // Uses the activity's fragment manager, so the loading dialog is shown independently
            // of this dialog fragment.
            loadingDialog?.show(requireActivity().supportFragmentManager, "TokenLoadingDialogFragment")
        } catch (e: Exception) {
            Logger2.error("UserWalletDialogFragment showLoadingDialog - [Exception]: $e")
            Logger2.error("UserWalletDialogFragment showLoadingDialog - [Exception]: ${e.printStackTrace()}")
        }
    }

    /**
     * 关闭加载对话框
     */
    private fun dismissLoadingDialog() {
        try {
            loadingDialog?.let {
                // A hidden dialog is not dismissed and stays referenced in loadingDialog.
                if (!it.isHidden) {
                    it.dismissAllowingStateLoss()
                    loadingDialog = null
                }
            }
        } catch (e: Exception) {
            Logger2.error("UserWalletDialogFragment dismissLoadingDialog - [Exception]: $e")
            Logger2.error("UserWalletDialogFragment dismissLoadingDialog - [Exception]: ${e.printStackTrace()}")
        }
    }
}
