/*
 * Runs the floating reward entries on the main screen: a fixed bubble, and a bubble that sweeps
 * across the screen again and again; tapping either starts a rewarded ad flow. On create, the unit
 * wires click listeners, applies one of two icon styles from the A/B config, and builds the sweep
 * animators once the view has been laid out. A single Timer fires one-shot tasks that show the
 * moving bubble on the main thread and start its animators. When the x animator ends, the bubble
 * is hidden and the next task is scheduled after the configured gap. Taps go through
 * requestRewardAd, which uses the event item last delivered by EventsManager, one shared loading
 * dialog and the reward dispatcher's result dialog.
 */
package com.mivoria.ui.main

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MarginLayoutParamsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl
import com.mivoria.ads.AdCodes
import com.mivoria.analytics.Analytics
import com.mivoria.analytics.AnalyticsEvent
import com.mivoria.application.LuckyApplication
import com.mivoria.data.AppConfig
import com.mivoria.data.abtest.AbConfigManager
import com.mivoria.data.abtest.AbConfigManager2
import com.mivoria.data.action.RewardDispatcher
import com.mivoria.data.model.event.ActivityItem
import com.mivoria.data.model.event.RaffleConstants
import com.mivoria.binding.HomeBinding
import com.mivoria.event.EventsManager
import com.mivoria.ui.dialog.LoadingDialogFragment
import com.mivoria.ui.dialog.SingleAlertDialog
import com.mivoria.ui.dialog.TitleDialogFragment
import com.mivoria.ui.dialog.reward.RewardDialogFragment
import com.mivoria.util.LuckyLog
import com.mivoria.util.ViewUtil
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import scratch.spin.raffle.luckyone.win.R

/**
 * onCreate and onDestroy run only once this object is registered as an observer of mActivity's
 * lifecycle; the dialogs, observers and coroutines below are all tied to that activity.
 */
class MainFloatUnit(
    private val mActivity: AppCompatActivity,
    private val mEventsViewModel: MainViewModel,
    contentView: View
) : LifecycleObserver {

    private val binding = HomeBinding.bind(contentView)
    /**
     * Latest item picked from EventsManager data; a tap with no item yet shows the try-again
     * dialog instead of an ad.
     */
    private var currentEvent: ActivityItem? = null
    /**
     * Item used by the reward dialog's bonus button for a second ad round.
     */
    private var pendingEvent: ActivityItem? = null
    /**
     * Created on first use and reused, so showing and hiding act on the same dialog instance.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Built in startFloatAnimation only after layout, so any use before the posted build has run
     * throws, as lateinit requires.
     */
    private lateinit var translationXAnimator: ObjectAnimator
    private lateinit var translationYAnimator: ObjectAnimator
    /**
     * Replaced after every run, because a TimerTask that has run or been cancelled cannot be
     * scheduled again.
     */
    private var timerTask: TimerTask? = null
    // One timer thread for every move, cancelled with the activity.
    private val timer = Timer()
    
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The first task must exist before trackPaypalShow can schedule it.
        timerTask = createTimerTask()
        observeEvents()
        updateFloatStyle()
        // Only builds the animators; the bubble first moves when a scheduled task fires.
        scheduleMoveAnimation()

        binding.floatFixPaypal.root.setOnClickListener {
            Analytics.logEvent(AnalyticsEvent.EventName.paypal_reward_show.name, extra = "")
            requestRewardAd(24)
        }

        binding.floatMovePaypal.root.setOnClickListener {
            LuckyLog.debug("PaypalFloatTag", "")
            Analytics.logEvent(AnalyticsEvent.EventName.paypal_reward_show.name, extra = "")
            
            val fm = binding.floatMovePaypal
            // Cancelling still triggers the end listener, so the bubble is reset and hidden and
            // the next sweep is scheduled after the gap.
            translationXAnimator.cancel()

            // Bubble click -> immediately hide
            ViewUtil.setVisible(fm.root, false)
            
            requestRewardAd(25)
        }

        // The first sweep is scheduled here only for the paid channel while the app is not in the
        // foreground.
        if (!(LuckyApplication.getInstance().activityMonitor.isInForeground) && AppConfig.getInstance().isFromPaidChannel) {
            trackPaypalShow()
        }
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The move's end listener goes first, so an ending move schedules nothing on the
        // cancelled timer.
        if (::translationXAnimator.isInitialized) translationXAnimator.removeAllListeners()
        timer.cancel()
    }

    fun observeFloatVisibility() {
        // For other channels the fixed bubble keeps whatever visibility its layout gives it.
        if (AppConfig.getInstance().isFromPaidChannel) {
            val fp = binding.floatFixPaypal
            ViewUtil.setVisible(fp.root, true)
            // The fixed bubble is hidden whenever the top bar is visible and shown again when it
            // is not.
            MainStateHolder.getInstance().topBarVisible.observe(mActivity) { visible ->
                ViewUtil.setVisible(fp.root, !visible)
            }
        }
    }
    
    fun trackPaypalShow() {
        Analytics.logEvent(AnalyticsEvent.EventName.paypal_reward_show.name, extra = "")
        val dc = AbConfigManager2.getInstance().settings.floatPopup!!
        // The config value is in seconds; for example, 5 becomes a 5000 ms delay before the first
        // sweep.
        timer.schedule(timerTask, dc.getMoveRewardStart() * 1000L)
        LuckyLog.debug("PaypalFloatTag","")
    }
    
    fun requestRewardAd(actionId: Int) {
        // With no cached reward ad, the user only sees the "not ready" alert, and no ad or reward
        // request is made.
        if (ApplovinOutTimeAdCtrl.isRewardCached(AdCodes.splashCode)) {
            val event = currentEvent
            if (event != null) {
                showLoading(true)
                val fp = binding.floatFixPaypal
                // The loading dialog stays up for 3000 ms before the ad is processed; the item is
                // captured now, so later event updates do not change it.
                fp.root.postDelayed({ loadRewardAd(event, true, actionId) }, 3000)
            }
            else {
                TitleDialogFragment().apply {
                    setTitle(mActivity.getString(R.string.try_again))
                }.show(mActivity.supportFragmentManager, "tag-neterror_00032f")
            }
        } else {
            SingleAlertDialog().apply {
                setEntry(1)
                setOkListener { dismiss() }
                setCloseListener { dismiss() }
            }.show(mActivity.supportFragmentManager, "tag-VideoNotReady_00dsjfdoj")
        }
    }
    
    private fun updateFloatStyle() {
        // Any style other than 1 or 2 leaves the layout's default look.
        when (AbConfigManager.config.getIconStyle()) {
            1 -> applyCollectionStyle()
            2 -> applyWalletStyle()
            else -> {}
        }
    }
    
    private fun applyCollectionStyle() {
        val fc = binding.floatCollect
        fc.root.setBackgroundResource(R.mipmap.ic_float_collection_entrance_bg)
        fc.collectText.setBackgroundResource(R.drawable.bg_round_float_color_10p5)
        binding.floatFixPaypal.openRewardIcon.setImageResource(R.mipmap.ic_float_paypal)
        
        // Memory cache is skipped, and CenterCrop applies to animated WebP frames through the WebP
        // transformation; both styles load the same moving icon.
        Glide.with(mActivity).load(R.mipmap.ic_float_paypal_move)
            .error(R.mipmap.ic_float_paypal_move_holder)
            .placeholder(R.mipmap.ic_float_paypal_move_holder)
            .skipMemoryCache(true)
            .optionalTransform(
                com.bumptech.glide.integration.webp.decoder.WebpDrawable::class.java,
                com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(com.bumptech.glide.load.resource.bitmap.CenterCrop())
            )
            .into(binding.floatMovePaypal.openRewardIcon)

        val fdm = binding.floatDailyMission
        fdm.root.background = null
        fdm.missionImage.setImageResource(R.mipmap.ic_float_daily_mission_entrance_star)

        val w = binding.floatWallet
        ViewUtil.setVisible(w.walletAnimation, false)
        ViewUtil.setVisible(w.missionIcon, true)
        w.availableToken.setBackgroundResource(R.drawable.bg_round_float_color_10p5)

        val os = binding.okSpinEntrance
        ViewUtil.setVisible(os.spinAnimation, false)
        ViewUtil.setVisible(os.entranceImage, true)
        os.entranceImage.setImageResource(R.mipmap.ic_float_ok_spin)
    }
    
    private fun applyWalletStyle() {
        val fc = binding.floatCollect
        fc.root.setBackgroundResource(R.mipmap.ic_float_collection_entrance_bg2)
        fc.collectText.setBackgroundResource(R.mipmap.ic_float_collection_entrance_tip)

        binding.floatFixPaypal.openRewardIcon.setImageResource(R.mipmap.ic_float_paypal2)

        Glide.with(mActivity).load(R.mipmap.ic_float_paypal_move)
            .error(R.mipmap.ic_float_paypal_move_holder)
            .placeholder(R.mipmap.ic_float_paypal_move_holder)
            .skipMemoryCache(true)
            .optionalTransform(
                com.bumptech.glide.integration.webp.decoder.WebpDrawable::class.java,
                com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(com.bumptech.glide.load.resource.bitmap.CenterCrop())
            )
            .into(binding.floatMovePaypal.openRewardIcon)

        val fdm = binding.floatDailyMission
        fdm.root.setBackgroundResource(R.mipmap.ic_float_daily_mission_entrance_background)
        Glide.with(mActivity).load(R.mipmap.ic_float_daily_mission_entrance_star2).into(fdm.missionImage)

        val w = binding.floatWallet
        ViewUtil.setVisible(w.walletAnimation, true)
        ViewUtil.setVisible(w.missionIcon, false)
        w.availableToken.setBackgroundResource(R.mipmap.bg_float_wallet_token)

        val os = binding.okSpinEntrance
        ViewUtil.setVisible(os.spinAnimation, true)
        ViewUtil.setVisible(os.entranceImage, false)
    }
    
    /**
     * The screen width is read now and passed in as maxHeight, which is used as the right-hand
     * limit of the sweep.
     */
    private fun scheduleMoveAnimation() {
        val maxHeight = com.mivoria.util.ScreenUtil.screenWidth().toFloat()
        // Posting waits for layout, so the bubble's measured width and margin are real values
        // rather than zero.
        binding.floatMovePaypal.root.post {
            startFloatAnimation(maxHeight)
        }
    }

    private fun startFloatAnimation(maxHeight: Float) {
        val startX = 0f
        val endY = 0f
        // Over 10 s with linear timing, each of the three y segments takes about 3.3 s: 0 to 300,
        // then to 500, then to 800 px down.
        val keyframesY = floatArrayOf(0f, 300f, 500f, 800f)

        translationYAnimator = ObjectAnimator.ofFloat(binding.floatMovePaypal.root, "translationY", *keyframesY).setDuration(10000).apply { interpolator = LinearInterpolator() }
        translationYAnimator.start()

        val itemWidth = binding.floatMovePaypal.root.width.toFloat()
        // Falls back to 0 when the layout params carry no margins.
        val txYStart = ((binding.floatMovePaypal.root.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0).toFloat()

        // Example: marginStart 40, screen width 1080 and bubble width 200 give x moving 40 → 0 →
        // 880 → 0, so the right edge just reaches the screen edge.
        val keyframesX = floatArrayOf(txYStart, startX, maxHeight - itemWidth, endY)
        translationXAnimator = ObjectAnimator.ofFloat(binding.floatMovePaypal.root, "x", *keyframesX).setDuration(10000).apply { interpolator = LinearInterpolator() }
        translationXAnimator.addListener(object : com.mivoria.widget.SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                LuckyLog.debug("PaypalFloatTag", "")
                // After a tap-cancel the y animator may still be running, so it is stopped before
                // the position is reset.
                translationYAnimator.cancel()
                binding.floatMovePaypal.root.apply {
                    translationY = 0f
                    // Puts the bubble back where the sweep starts, ready for the next start() of
                    // both animators.
                    x = txYStart
                    ViewUtil.setVisible(this, false)
                }
                // A finished TimerTask cannot be scheduled again, so a fresh one is created
                timerTask = createTimerTask()
                val dc = AbConfigManager2.getInstance().settings.floatPopup!!
                // Gap in seconds; for example, 30 means the next sweep shows 30 s after this one
                // ends.
                timer.schedule(timerTask, dc.getMoveRewardGap() * 1000L)
            }
        })
    }
    
    private fun startMoving() {
        // Posting again queues the show behind any pending layout work on the bubble's view.
        binding.floatMovePaypal.root.post {
            Analytics.logEvent(AnalyticsEvent.EventName.paypal_reward_show.name, extra = "")
            ViewUtil.setVisible(binding.floatMovePaypal.root, true)
            // Both animators start together with the same 10 s duration, so they finish together
            // unless a tap cancels the x animator.
            translationYAnimator.start()
            translationXAnimator.start()
        }
    }

    private fun createTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                LuckyLog.debug("PaypalFloatTag", "执行定时内容")
                // Cancels this task so it cannot fire again; a new task is created when the sweep
                // ends.
                cancel()
                // Timer runs on its own thread, so view work is moved to the main dispatcher; the
                // activity's lifecycleScope drops it once the activity is destroyed.
                mActivity.lifecycleScope.launch(Dispatchers.Main) {
                    startMoving()
                }
            }
        }
    }
    
    private fun observeEvents() {
        // Observation follows the activity's lifecycle; every new value replaces both stored
        // items.
        EventsManager.getInstance().liveData.observe(mActivity, Observer { ag ->
            currentEvent = ag.items.firstOrNull { it.id == RaffleConstants.value } ?: ag.items[0]
            pendingEvent = ag.type38Item
        })
    }
    
    private fun showLoading(show: Boolean) {
        if (show) {
            if (loadingDialog == null) loadingDialog = LoadingDialogFragment()
            // The tag check stops a second show while the dialog is still attached, for example
            // when a bonus round starts with the earlier dialog still up.
            if (mActivity.supportFragmentManager.findFragmentByTag("tag-loading_opreward") == null) {
                loadingDialog?.show(mActivity.supportFragmentManager, "tag-loading_opreward")
            }
        } else {
            // Dismissing allowing state loss keeps the call from throwing when the reward callback
            // arrives after state has been saved.
            loadingDialog?.dismissAllowingStateLoss()
        }
    }
    
    private fun loadRewardAd(item: ActivityItem, isDirectly: Boolean, actionId: Int) {
        // The reward is dispatched inside the ad processing callback, using the same actionId as
        // the tap (24 for the fixed bubble, 25 for the moving one).
        ApplovinOutTimeAdCtrl.processRewardAd(AdCodes.splashCode, actionId, mActivity.lifecycleScope) {
            RewardDispatcher.dispatchActionReward(actionId, item.id, isDirectly, mActivity) { params ->
                showLoading(false)
                if (params != null) {
                    val df = RewardDialogFragment()
                    df.withParams(params)
                    df.setCloseListener { df.dismiss() }
                    df.setOkListener { df.dismiss() }
                    df.setBonusListener { 
                        // The bonus round repeats this method with the pending item and isDirectly
                        // false; with no pending item, the try-again dialog is shown.
                        pendingEvent?.let { newItem ->
                            showLoading(true)
                            loadRewardAd(newItem, false, actionId)
                        } ?: TitleDialogFragment().apply { setTitle(mActivity.getString(R.string.try_again)) }.show(mActivity.supportFragmentManager, "tag-neterror_00032f")
                        df.dismiss()
                    }
                    df.show(mActivity.supportFragmentManager, "tag_opreward_get_reward")
                } else {
                    // A null params result shows the same try-again dialog as a missing event
                    // item.
                    TitleDialogFragment().apply { setTitle(mActivity.getString(R.string.try_again)) }.show(mActivity.supportFragmentManager, "tag-neterror_00032f")
                }
            }
        }
    }
}
