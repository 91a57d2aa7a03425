package com.mivoria.ui.main.newuser

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mivoria.data.AppConfig
import com.mivoria.data.StandInServer
import com.mivoria.event.UserInfoManager
import com.mivoria.ui.main.MainActivity
import com.mivoria.ui.main.MainTestSupport
import com.mivoria.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import scratch.spin.raffle.luckyone.win.R

/**
 * J23 from the app's start: a new paid install closes the first-open envelope, opens it again from
 * its entrance and claims it with the double award. A new install starts a fresh process, and
 * Robolectric shares one sandbox's singletons and stand-in server between classes of the same
 * instrumentation: instrumenting this package gives the class a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mivoria.ui.main.newuser"])
class NewUserEnvelopeTest {

    companion object {
        // before the Application is made: its start-up chain sends the first requests
        @JvmStatic
        @BeforeClass
        fun startServer() {
            StandInServer.startServer()
        }
    }

    @Test
    fun aClosedEnvelopeReopensFromItsEntranceAndPaysBothAwards() {
        // The dialogs turn their lights forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
        MainTestSupport.runUntil { "unknown_teldevex" != AppConfig.getInstance().teldeVex }
        MainTestSupport.setPaidChannel(true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        MainTestSupport.runUntil { app.peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, app.nextStartedActivity).setup()
        val manager = main.get().supportFragmentManager

        val envelope = { manager.findFragmentByTag("NewUserDialogFragment")?.view }
        MainTestSupport.runUntil { textOf(envelope(), R.id.textViewNormalReward) == "$2.00" && !loading(manager) }
        envelope()!!.findViewById<View>(R.id.imageViewClose).performClick()
        MainTestSupport.runUntil { envelope() == null }
        // beneath it, the reward of the home guide's bonus card
        val home = manager.findFragmentByTag("tag-0")!!.childFragmentManager
        val bonus = { home.fragments.firstOrNull { it is DialogFragment }?.view }
        MainTestSupport.runUntil { bonus() != null }
        bonus()!!.findViewById<View>(R.id.reward_close).performClick()
        MainTestSupport.runUntil { bonus() == null }
        val entrance = main.get().findViewById<View>(R.id.frameLayout_float_new_user_reward_entrance)
        assertEquals(View.VISIBLE, entrance.visibility)
        entrance.performClick()
        // drawn again: the first draw was never claimed
        MainTestSupport.runUntil { textOf(envelope(), R.id.textViewNormalReward) == "$2.00" && !loading(manager) }
        envelope()!!.findViewById<View>(R.id.btnWatchAd).performClick()

        val double = { manager.findFragmentByTag("NewUserDoubleRewardDialogFragment")?.view }
        MainTestSupport.runUntil { textOf(double(), R.id.textViewDoubleReward) == "$5.0" }
        // 2000 and 3000 tokens at the config's 1000 to the dollar
        assertEquals("$2.0", textOf(double(), R.id.textViewNormalReward))
        assertEquals("$5.0", textOf(double(), R.id.textViewDoubleReward))
        val points = UserInfoManager.getInstance().userInfo.value!!.point
        double()!!.findViewById<View>(R.id.btnWatchAd).performClick()
        MainTestSupport.runUntil { manager.findFragmentByTag("UserWalletDialogFragment") != null
                && UserInfoManager.getInstance().userInfo.value!!.point == points + 5000 }
        assertNotNull(manager.findFragmentByTag("UserWalletDialogFragment"))
        assertEquals(points + 5000, UserInfoManager.getInstance().userInfo.value!!.point)
        main.pause().stop().destroy()
        StandInServer.settle()
    }

    private fun textOf(view: View?, id: Int) = view?.findViewById<TextView>(id)?.text?.toString()

    private fun loading(manager: FragmentManager) = manager.findFragmentByTag("TokenLoadingDialogFragment") != null
}
