/*
 * Runs the floating piggy-bank wallet on the home screen, shown only to paid-channel users when
 * the piggy feature is enabled. The class is a lifecycle observer. ON_CREATE sets up the entrance
 * and registers a config listener and an event-bus subscriber, and ON_DESTROY removes both.
 * refreshUI collects the piggy-bank amount flow and writes it into the wallet label. Token-earned
 * events show a highlight guide over the wallet, and tapping it opens the piggy-bank dialog.
 */
package com.mivoria.ui.main

import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import com.mivoria.binding.HomeBinding
import com.mivoria.data.AppConfig
import com.mivoria.data.AppConfig.OnTeldeVexChangeListener
import com.mivoria.data.abtest.AbConfigManager
import com.mivoria.data.abtest.AbConfigManager2
import com.mivoria.data.model.UserInfo
import com.mivoria.ui.main.reward.piggybank.AdRewardHolder.PiggyBankFlowHolder
import com.mivoria.ui.main.reward.piggybank.UserPiggyBankDialogFragment
import com.mivoria.util.LuckyLog
import com.mivoria.util.ScreenUtil
import com.mivoria.util.ViewUtil
import com.mivoria.util.event.EventBusHolder
import com.mivoria.util.event.Events.LongEvent
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import scratch.spin.raffle.luckyone.win.R

class WalletFloatUnit(private val mActivity: AppCompatActivity, contentView: View) : LifecycleObserver {
    private val binding:HomeBinding = HomeBinding.bind(contentView)
    /**
     * When this value changes, the entrance is set up again, so the wallet can appear once the
     * channel or config state becomes known.
     */
    private val teldeVexListener = OnTeldeVexChangeListener { s, i ->
        LuckyLog.debug("WalletGuideTag", "onCreate: callback teldevex$i")
        setupEntrance()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(){
        setupEntrance()
        AppConfig.getInstance().addTeldeVexListener(teldeVexListener)
        // Registered in ON_CREATE and unregistered in ON_DESTROY, so buy-channel and token events
        // reach this object only while the activity exists.
        EventBusHolder.getInstance().register(this)
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        AppConfig.getInstance().removeTeldeVexListener(teldeVexListener)
        EventBusHolder.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun earnToken(earnTokenCount: LongEvent){
        // 监听到app获得金币后，尝试显示小猪钱包引导
        LuckyLog.debug("WalletGuideTag", "eventbus 获得金币次数: " + earnTokenCount.value)
        // This check repeats the one in setupEntrance, so the guide only targets a wallet that
        // setupEntrance made visible.
        if (AppConfig.getInstance().isFromPaidChannel && AbConfigManager.config.isPiggyEnabled()) {
            showGuide()
        }
    }


    private fun setupEntrance(){
        if (AppConfig.getInstance().isFromPaidChannel && AbConfigManager.config.isPiggyEnabled()) {
            ViewUtil.setVisible(binding.floatWallet.root, true)
            binding.floatWallet.root.setOnClickListener {
                UserPiggyBankDialogFragment.newInstance(2)
                    .show(mActivity.supportFragmentManager, "UserPiggyBankDialogFragment")
            }
            // Hides the wallet while the top bar is visible and shows it otherwise. The observer
            // is tied to the activity's lifecycle.
            MainStateHolder.getInstance().topBarVisible.observe(mActivity) {
                ViewUtil.setVisible(binding.floatWallet.root, !it)
            }
        }
    }
    fun refreshUI(userInfoV2: UserInfo){
        // The collection runs in the activity's lifecycle scope, so it stops when the activity is
        // destroyed.
        mActivity.lifecycleScope.launch {
            PiggyBankFlowHolder.piggyBankFlow().collect{
                LuckyLog.debug("PiggyBankHelper", "收集到可领取值 $it")
                // Turns the collected amount into currency. For example, 5 with a ratio of 1000
                // gives 0.005, which is then raised to 0.01 so a small positive amount never shows
                // as zero.
                var gold:Double = it / AbConfigManager2.getInstance().settings.newComer!!.exchangeRatio
                if (gold < 0.01 && gold > 0) {
                    gold = 0.01
                }
                // Cuts the value down to two decimals rather than rounding it. For example, 0.019
                // becomes 0.01.
                val format = BigDecimal.valueOf(gold).setScale(2,BigDecimal.ROUND_DOWN).toDouble()
                // Switches to the main thread before changing the TextView.
                withContext(Dispatchers.Main){
                    binding.floatWallet.availableToken.text =
                        String.format("%s%.2f", userInfoV2.currency, format)
                }
            }
        }

    }

    fun showGuide() {
        val guideView = RelativeGuide(R.layout.view_relative_guide_simple, Gravity.LEFT).apply {
            // The padding is a negative 47 dp, converted to pixels, and is applied to the
            // left-placed guide layout.
            padding = ScreenUtil.dp2px(-47)
        }
        val options = HighlightOptions.Builder().setRelativeGuide(guideView).setOnGuideClickListener { view, controller ->
            controller.remove()

            // This passes 1, while tapping the wallet itself passes 2.
            UserPiggyBankDialogFragment.newInstance(1)
                .show(mActivity.supportFragmentManager, "UserPiggyBankDialogFragment")
        }.build()
        val builder =
            GuidePage.newInstance().setEverywhereCancelable(false).addHighLightWithOptions(binding.floatWallet.root, HighLight.Shape.CIRCLE, options)
        NewbieGuide.with(mActivity).setLabel("guide1").addGuidePage(builder).show()
    }

}
