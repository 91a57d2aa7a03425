package com.mivoria.ui.main.proactive

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.mivoria.data.AppConfig
import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.ui.main.MainActivity
import com.mivoria.ui.main.MainTestSupport
import com.mivoria.ui.main.proactive_reward.util.ProactiveRewardUtil
import com.mivoria.ui.main.proactivereward.ProactiveViewModel
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import scratch.spin.raffle.luckyone.win.R
import java.math.BigDecimal
import java.time.Duration

/** J22: the proactive reward's daily cap, the back-from-cash-out flag and what they must not touch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class ProactiveRewardCapTest {

    private lateinit var repository: DatastoreRepository

    @Before
    fun setUp() = runBlocking {
        repository = DatastoreRepository(RuntimeEnvironment.getApplication())
        repository.setTodayCountOfAd(0)
        repository.setLevel(2)
        repository.setIsBackFromCastOut(false)
        repository.setGapProactiveRewardCountdown(false)
        repository.setFirstProactiveRewardCountdown(false)
        repository.setLastSystemTime(AdRewardChecker.today())
    }

    private fun cashOutLevel(): Int? {
        val live = repository.levelLiveData()
        var level: Int? = null
        live.observeForever { level = it }
        StandInServer.idleUntil { level != null }
        return level
    }

    @Test
    fun fiveRewardAdsADayReachTheCap() {
        for (i in 0 until 5) {
            assertTrue(ProactiveRewardUtil.canShowAd())
            ProactiveRewardUtil.increaseTodayCountOfAd()
        }
        assertFalse(ProactiveRewardUtil.canShowAd())
        assertEquals(5, ProactiveRewardUtil.getTodayCount())
    }

    @Test
    fun countingAdsLeavesTheCashOutLevelAlone() {
        ProactiveRewardUtil.increaseTodayCountOfAd()
        assertEquals(2, cashOutLevel())
    }

    @Test
    fun returningFromCashOutIsReadBackAndLeavesTheGapCountdownAlone() {
        ProactiveRewardUtil.saveIsBackFromCastOut(true)

        assertTrue(ProactiveRewardUtil.isBackFromCastOut())
        assertFalse(repository.getGapProactiveRewardCountdownBlocking())
        assertFalse(ProactiveRewardUtil.hasPendingReward())
    }

    @Test
    fun theDoubleRewardShowsTheDrawnAmount() {
        ShadowChoreographer.setPaused(true)
        StandInServer.start()
        val wasPaid = AppConfig.getInstance().isFromPaidChannel
        MainTestSupport.setPaidChannel(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first countdown runs out on the main screen; the next tab tap offers the reward.
        StandInServer.loopUntil({ ProactiveRewardUtil.hasPendingReward() }, Duration.ofSeconds(1), 200)
        val tabs = main.get().findViewById<BottomNavigationBar>(R.id.tab_layout)
        tabs.selectTab(tabs.currentSelectedPosition)
        val big = { main.get().supportFragmentManager.findFragmentByTag("ProactiveRewardDialogFragment")
                ?.view?.findViewById<TextView>(R.id.textView_big_reward)?.text?.toString() }
        val proactive = ViewModelProvider(main.get())[ProactiveViewModel::class.java]
        MainTestSupport.runUntil { proactive.doubleReward.value != null && !big().isNullOrEmpty() }

        val drawn = proactive.doubleReward.value!!
        val amount = drawn.firstAward.text.toDouble() / proactive.abTest.exchangeRatio
        val shown = BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        assertEquals("${drawn.unit} $shown", big())
        main.pause().stop().destroy()
        StandInServer.settle()
        MainTestSupport.setPaidChannel(wasPaid)
    }
}
