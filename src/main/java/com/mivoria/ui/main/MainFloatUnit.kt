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

class MainFloatUnit(
    private val mActivity: AppCompatActivity,
    private val mEventsViewModel: MainViewModel,
    contentView: View
) : LifecycleObserver {

    private val binding = HomeBinding.bind(contentView)
    private var currentEvent: ActivityItem? = null
    private var pendingEvent: ActivityItem? = null
    private var loadingDialog: LoadingDialogFragment? = null

    private lateinit var translationXAnimator: ObjectAnimator
    private lateinit var translationYAnimator: ObjectAnimator
    private var timerTask: TimerTask? = null
    
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        timerTask = createTimerTask()
        observeEvents()
        updateFloatStyle()
        scheduleMoveAnimation()

        binding.layoutFloatFixPaypal.root.setOnClickListener {
            Analytics.logEvent(AnalyticsEvent.EventName.paypal_reward_show.name, extra = "")
            requestRewardAd(24)
        }

        binding.layoutFloatMovePaypal.root.setOnClickListener {
            LuckyLog.debug("PaypalFloatTag", "")
            Analytics.logEvent(AnalyticsEvent.EventName.paypal_reward_show.name, extra = "")
            
            val fm = binding.layoutFloatMovePaypal
            translationXAnimator.cancel()

            // Bubble click -> immediately hide
            ViewUtil.setVisible(fm.root, false)
            
            requestRewardAd(25)
        }

        if (!(LuckyApplication.instance.activityMonitor.isActive()) && AppConfig.instance.isFromPaidChannel) {
            trackPaypalShow()
        }
    }
    
    fun observeFloatVisibility() {
        if (AppConfig.instance.isFromPaidChannel) {
            val fp = binding.layoutFloatFixPaypal
            ViewUtil.setVisible(fp.root, true)
            MainStateHolder.instance.topBarVisible.observe(mActivity) { visible ->
                ViewUtil.setVisible(fp.root, !visible)
            }
        }
    }
    
    fun trackPaypalShow() {
        Analytics.logEvent(AnalyticsEvent.EventName.paypal_reward_show.name, extra = "")
        val dc = AbConfigManager2.instance.settings.moveRewardConfig
        Timer().schedule(timerTask, dc.moveRewardStart * 1000L)
        LuckyLog.debug("PaypalFloatTag","")
    }
    
    fun requestRewardAd(actionId: Int) {
        if (ApplovinOutTimeAdCtrl.isRewardCached(AdCodes.splashCode)) {
            val event = currentEvent
            if (event != null) {
                showLoading(true)
                val fp = binding.layoutFloatFixPaypal
                fp.root.postDelayed({ loadRewardAd(event, true, actionId) }, 3000)
            }
            else {
                TitleDialogFragment().apply {
                    setTitle(mActivity.getString(R.string.try_again))
                }.show(mActivity.supportFragmentManager, "tag-neterror_00032f")
            }
        } else {
            SingleAlertDialog().apply {
                setType(1)
                setOkListener { dismiss() }
                setCloseListener { dismiss() }
            }.show(mActivity.supportFragmentManager, "tag-VideoNotReady_00dsjfdoj")
        }
    }
    
    private fun updateFloatStyle() {
        when (AbConfigManager.config.floatStyle) {
            1 -> applyCollectionStyle()
            2 -> applyWalletStyle()
            else -> {}
        }
    }
    
    private fun applyCollectionStyle() {
        val fc = binding.floatCollect
        fc.root.setBackgroundResource(R.mipmap.ic_float_collection_entrance_bg)
        fc.collectText.setBackgroundResource(R.drawable.bg_round_float_color_10p5)
        binding.layoutFloatFixPaypal.image.setImageResource(R.mipmap.ic_float_paypal)
        
        Glide.with(mActivity).load(R.mipmap.ic_float_paypal_move)
            .b(R.mipmap.ic_float_paypal_move_holder)
            .a(R.mipmap.ic_float_paypal_move_holder)
            .b(true)
            .a(
                com.bumptech.glide.integration.webp.a.k::class.java,
                com.bumptech.glide.integration.webp.a.n(com.bumptech.glide.load.c.a.k())
            )
            .into(binding.layoutFloatMovePaypal.image)

        val fdm = binding.floatDailyMission
        fdm.root.background = null
        fdm.missionImage.setImageResource(R.mipmap.ic_float_daily_mission_entrance_star)

        val w = binding.floatWallet
        ViewUtil.setVisible(w.lavWallet, false)
        ViewUtil.setVisible(w.imageViewFloatDailyMissionEntrance, true)
        w.availableToken.setBackgroundResource(R.drawable.bg_round_float_color_10p5)

        val os = binding.okSpinEntrance
        ViewUtil.setVisible(os.spinAnimation, false)
        ViewUtil.setVisible(os.imageViewFloatOkSpinEntrance, true)
        os.imageViewFloatOkSpinEntrance.setImageResource(R.mipmap.ic_float_ok_spin)
    }
    
    private fun applyWalletStyle() {
        val fc = binding.floatCollect
        fc.root.setBackgroundResource(R.mipmap.ic_float_collection_entrance_bg2)
        fc.collectText.setBackgroundResource(R.mipmap.ic_float_collection_entrance_tip)

        binding.layoutFloatFixPaypal.image.setImageResource(R.mipmap.ic_float_paypal2)

        Glide.with(mActivity).load(R.mipmap.ic_float_paypal_move)
            .b(R.mipmap.ic_float_paypal_move_holder)
            .a(R.mipmap.ic_float_paypal_move_holder)
            .b(true)
            .a(
                com.bumptech.glide.integration.webp.a.k::class.java,
                com.bumptech.glide.integration.webp.a.n(com.bumptech.glide.load.c.a.k())
            )
            .into(binding.layoutFloatMovePaypal.image)

        val fdm = binding.floatDailyMission
        fdm.root.setBackgroundResource(R.mipmap.ic_float_daily_mission_entrance_background)
        Glide.with(mActivity).load(R.mipmap.ic_float_daily_mission_entrance_star2).into(fdm.missionImage)

        val w = binding.floatWallet
        ViewUtil.setVisible(w.lavWallet, true)
        ViewUtil.setVisible(w.imageViewFloatDailyMissionEntrance, false)
        w.availableToken.setBackgroundResource(R.mipmap.bg_float_wallet_token)

        val os = binding.okSpinEntrance
        ViewUtil.setVisible(os.spinAnimation, true)
        ViewUtil.setVisible(os.imageViewFloatOkSpinEntrance, false)
    }
    
    private fun scheduleMoveAnimation() {
        val maxHeight = com.mivoria.util.ScreenUtil.screenWidth()
        binding.layoutFloatMovePaypal.root.post {
            startFloatAnimation(maxHeight)
        }
    }

    private fun startFloatAnimation(maxHeight: Float) {
        val startX = 0f
        val endY = 0f
        val keyframesY = floatArrayOf(0f, 300f, 500f, 800f)

        translationYAnimator = ObjectAnimator.ofFloat(binding.layoutFloatMovePaypal.root, "translationY", *keyframesY).setDuration(10000).apply { interpolator = LinearInterpolator() }
        translationYAnimator.start()

        val itemWidth = binding.layoutFloatMovePaypal.root.width.toFloat()
        val txYStart = ((binding.layoutFloatMovePaypal.root.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0).toFloat()

        val keyframesX = floatArrayOf(txYStart, startX, maxHeight - itemWidth, endY)
        translationXAnimator = ObjectAnimator.ofFloat(binding.layoutFloatMovePaypal.root, "x", *keyframesX).setDuration(10000).apply { interpolator = LinearInterpolator() }
        translationXAnimator.addListener(object : com.mivoria.widget.SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                LuckyLog.debug("PaypalFloatTag", "")
                translationYAnimator.cancel()
                binding.layoutFloatMovePaypal.root.apply {
                    translationY = 0f
                    x = txYStart
                    ViewUtil.setVisible(this, false)
                }
                // A finished TimerTask cannot be scheduled again, so a fresh one is created
                timerTask = createTimerTask()
                val dc = AbConfigManager2.instance.settings.moveRewardConfig
                Timer().schedule(timerTask, dc.moveRewardGap * 1000L)
            }
        })
    }
    
    private fun startMoving() {
        binding.layoutFloatMovePaypal.root.post {
            Analytics.logEvent(AnalyticsEvent.EventName.paypal_reward_show.name, extra = "")
            ViewUtil.setVisible(binding.layoutFloatMovePaypal.root, true)
            translationYAnimator.start()
            translationXAnimator.start()
        }
    }

    private fun createTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                LuckyLog.debug("PaypalFloatTag", "执行定时内容")
                cancel()
                mActivity.lifecycleScope.launch(Dispatchers.b()) {
                    startMoving()
                }
            }
        }
    }
    
    private fun observeEvents() {
        EventsManager.getInstance().liveData.observe(mActivity, Observer { ag ->
            currentEvent = ag.events.first { it.id == RaffleConstants.raffleId } ?: ag.events[0]
            pendingEvent = ag.type38Item
        })
    }
    
    private fun showLoading(show: Boolean) {
        if (show) {
            if (loadingDialog == null) loadingDialog = LoadingDialogFragment()
            if (mActivity.supportFragmentManager.findFragmentByTag("tag-loading_opreward") == null) {
                loadingDialog?.show(mActivity.supportFragmentManager, "tag-loading_opreward")
            }
        } else {
            loadingDialog?.dismissAllowingStateLoss()
        }
    }
    
    private fun loadRewardAd(item: ActivityItem, isDirectly: Boolean, actionId: Int) {
        ApplovinOutTimeAdCtrl.processRewardAd(AdCodes.splashCode, actionId, mActivity.lifecycleScope) {
            RewardDispatcher.dispatchActionReward(actionId, item.id, isDirectly, mActivity) { params ->
                showLoading(false)
                if (params != null) {
                    val df = RewardDialogFragment()
                    df.withParams(params)
                    df.setCloseListener { df.dismiss() }
                    df.setOkListener { df.dismiss() }
                    df.setBonusListener { 
                        pendingEvent?.let { newItem ->
                            showLoading(true)
                            loadRewardAd(newItem, false, actionId)
                        } ?: TitleDialogFragment().apply { setTitle(mActivity.getString(R.string.try_again)) }.show(mActivity.supportFragmentManager, "tag-neterror_00032f")
                        df.dismiss()
                    }
                    df.show(mActivity.supportFragmentManager, "tag_opreward_get_reward")
                } else {
                    TitleDialogFragment().apply { setTitle(mActivity.getString(R.string.try_again)) }.show(mActivity.supportFragmentManager, "tag-neterror_00032f")
                }
            }
        }
    }
}
