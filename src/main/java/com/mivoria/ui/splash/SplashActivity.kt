/*
 * Shows a splash screen with a two-stage progress bar while a lifecycle observer unit is attached.
 * On a first launch it attaches SplashUnitV2. After the app has been backgrounded, it attaches
 * ReSplashUnitV2 only when AppConfig reports an open ad is due; otherwise onStart goes straight to
 * the main screen. A coroutine logs whether a VPN or proxy is active.
 */
package com.mivoria.ui.splash

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import com.mivoria.binding.SplashBinding
import com.mivoria.data.AppConfig
import com.mivoria.analytics.Analytics
import com.mivoria.analytics.AnalyticsEvent
import com.mivoria.analytics.LuckyStatistics
import com.mivoria.ui.base.OrientationFixActivity
import com.mivoria.ui.main.MainActivity
import com.mivoria.util.ProxyChecker
import com.mivoria.widget.SimpleAnimatorListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : OrientationFixActivity() {

    /**
     * Set from the "is_re_splash" extra that startReSplash puts on the intent, and passed to
     * ReSplashUnitV2.
     */
    private var isReSplash = false
    private lateinit var binding: SplashBinding
    /**
     * Assigned in onCreate, which runs before onStart uses it; opens the main screen and finishes
     * this activity.
     */
    private lateinit var toMainTask: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        readReSplashFlag()
        LuckyStatistics.appLaunch()
        toMainTask = Runnable { navigateToMain(this) }

        // There are three cases: never backgrounded gives the first splash; backgrounded with an
        // ad due gives the re-splash; backgrounded with no ad attaches no unit and runs no
        // animation here.
        if (!AppConfig.getInstance().hasBeenBackgrounded()) {
            lifecycle.addObserver(SplashUnitV2(this, binding.root))
            // The second animation starts from the first one's end callback. The bar reaches 50
            // after 3000 ms, then 100 after another 15000 ms.
            runProgressAnimation(DURATION_FIRST, 0, 50) {
                runProgressAnimation(DURATION_SECOND, 50, 100)
            }
            Analytics.reportSplashShown()
        } else if (AppConfig.getInstance().shouldShowOpenAd()){
            lifecycle.addObserver(ReSplashUnitV2(this, binding.root, isReSplash))
            runProgressAnimation(DURATION_FIRST, 0, 50) {
                runProgressAnimation(DURATION_SECOND, 50, 100)
            }
        }

        lifecycleScope.launch(Dispatchers.Main) {
            // 1 = VPN, 2 = proxy, -1 = neither
            val code = when {
                ProxyChecker.isVpnConnected() -> 1
                ProxyChecker.isProxyEnabled() -> 2
                else -> -1
            }
            // Only positive codes are logged. VPN is checked first, so a device with both a VPN
            // and a proxy reports 1.
            if (code > 0) {
                Analytics.logEvent(
                    AnalyticsEvent.Category.if_vpn_proxy.name,
                    null,
                    null,
                    code.toString(),
                    null,
                    null
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Matches the third case in onCreate, where no unit was attached, so navigation happens
        // here instead.
        if (AppConfig.getInstance().hasBeenBackgrounded() && !AppConfig.getInstance().shouldShowOpenAd()) {
            toMainTask.run()
        }
    }

    // Back navigation is disabled on the splash screen
    override fun onBackPressed() {
    }

    private fun readReSplashFlag() {
        // A missing intent or extra gives false.
        isReSplash = intent?.extras?.getBoolean("is_re_splash", false) ?: false
    }

    /**
     * When onEnd is null, nothing is chained after this animation.
     */
    private fun runProgressAnimation(duration: Long, from: Int, to: Int, onEnd: (() -> Unit)? = null) {
        ValueAnimator.ofInt(from, to)
            .setDuration(duration)
            .apply {
                interpolator = AccelerateDecelerateInterpolator()
                addListener(AnimatorEndListener(onEnd))
                addUpdateListener { animation -> updateProgress(this@SplashActivity, animation) }
                start()
            }
    }

    /**
     * ValueAnimator also calls onAnimationEnd after cancel, so onEnd runs in that case too.
     */
    private class AnimatorEndListener(private val onEnd: (() -> Unit)?) : SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }
    }

    companion object {
        private const val DURATION_FIRST = 3000L
        private const val DURATION_SECOND = 15000L

        fun startReSplash(context: Context) {
            context.startActivity(Intent(context, SplashActivity::class.java).apply {
                putExtra("is_re_splash", true)
            })
        }

        private fun navigateToMain(activity: SplashActivity) {
            MainActivity.start3(activity)
            activity.finish()
        }

        private fun updateProgress(activity: SplashActivity, animation: ValueAnimator) {
            // The cast holds because the animator is built with ofInt.
            activity.binding.progressBar.setProgress(animation.animatedValue as Int)
        }
    }
}
