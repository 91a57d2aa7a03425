/*
 * Checks the proactive reward's daily ad cap and its back-from-cash-out flag by calling
 * ProactiveRewardUtil directly and reading the results back through a DatastoreRepository. A full
 * MainActivity is also driven on the paid channel against StandInServer, checking the reward
 * dialog's big amount and a refused small claim. setUp writes a known state before each test: ad
 * count 0, level 2, both countdown flags off and the stored day set to today. The last test reads
 * the paid-channel setting first and restores it at its end.
 */
package com.mivoria.ui.main.proactive

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.core2.JsonUtils
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.mivoria.data.AppConfig
import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.data.model.LotteryResult
import com.mivoria.ui.main.MainActivity
import com.mivoria.ui.main.MainTestSupport
import com.mivoria.ui.main.proactive_reward.util.ProactiveRewardUtil
import com.mivoria.ui.main.proactivereward.ProactiveViewModel
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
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
        // A new repository per test, then every value the tests read back is written here, so no
        // result depends on what an earlier test left in storage.
        repository = DatastoreRepository(RuntimeEnvironment.getApplication())
        repository.setTodayCountOfAd(0)
        // Level 2 is the value countingAdsLeavesTheCashOutLevelAlone expects to read back
        // unchanged after an ad is counted.
        repository.setLevel(2)
        repository.setIsBackFromCastOut(false)
        repository.setGapProactiveRewardCountdown(false)
        repository.setFirstProactiveRewardCountdown(false)
        // Stamps the stored day as today, so the stored ad count of 0 belongs to the current day
        // when the tests start counting.
        repository.setLastSystemTime(AdRewardChecker.today())
    }

    /**
     * Reads the level through its LiveData: the observer records each emitted value, and idleUntil
     * runs pending work until one has arrived, so the result reflects writes made earlier in the
     * test.
     */
    private fun cashOutLevel(): Int? {
        val live = repository.levelLiveData()
        var level: Int? = null
        live.observeForever { level = it }
        StandInServer.idleUntil { level != null }
        return level
    }

    @Test
    fun fiveRewardAdsADayReachTheCap() {
        // canShowAd must hold before each of the five increments, i.e. at counts 0 to 4; after the
        // fifth the count is 5 and canShowAd must turn false.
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
        // One increment takes the ad count from 0 to 1, while the level written as 2 in setUp must
        // still read 2.
        assertEquals(2, cashOutLevel())
    }

    @Test
    fun returningFromCashOutIsReadBackAndLeavesTheGapCountdownAlone() {
        // The saved flag must read back true, while the gap countdown written false in setUp stays
        // false and no reward becomes pending.
        ProactiveRewardUtil.saveIsBackFromCastOut(true)

        assertTrue(ProactiveRewardUtil.isBackFromCastOut())
        assertFalse(repository.getGapProactiveRewardCountdownBlocking())
        assertFalse(ProactiveRewardUtil.hasPendingReward())
    }

    @Test
    fun theDoubleRewardShowsTheDrawnAmountAndARefusedSmallClaimTakesTheSpinnerDown() {
        ShadowChoreographer.setPaused(true)
        StandInServer.start()
        // Kept so the channel can be put back once the activity is gone.
        val wasPaid = AppConfig.getInstance().isFromPaidChannel
        MainTestSupport.setPaidChannel(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first countdown runs out on the main screen; the next tab tap offers the reward.
        StandInServer.loopUntil({ ProactiveRewardUtil.hasPendingReward() }, Duration.ofSeconds(1), 200)
        val tabs = main.get().findViewById<BottomNavigationBar>(R.id.tab_layout)
        tabs.selectTab(tabs.currentSelectedPosition)
        // Looks the dialog up again on each call, because it may not exist yet; the result is null
        // until the dialog, its view and the text view all exist.
        val big = { main.get().supportFragmentManager.findFragmentByTag("ProactiveRewardDialogFragment")
                ?.view?.findViewById<TextView>(R.id.textView_big_reward)?.text?.toString() }
        val proactive = ViewModelProvider(main.get())[ProactiveViewModel::class.java]
        MainTestSupport.runUntil { proactive.doubleReward.value != null && !big().isNullOrEmpty() }

        val drawn = proactive.doubleReward.value!!
        val amount = drawn.firstAward.text.toDouble() / proactive.abTest.exchangeRatio
        val shown = BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        assertEquals("${drawn.unit} $shown", big())

        // A refused small-reward claim takes the spinner down and says the reward is not ready.
        // The small reward turns into a play the server never made: it refuses the claim (10002)
        // and keeps its state (a claim of the real play would use up today's proactive draws).
        MainTestSupport.runUntil { proactive.rewardResult.value == false && proactive.normalReward.value != null }
        // The result is copied through JSON so that only play_id changes. The copy replaces the
        // LiveData value before the click, so the claim is made for it.
        val stale = JsonUtils.toJsonObject(JsonUtils.toJson(proactive.normalReward.value))!!.put("play_id", Long.MAX_VALUE)
        proactive.normalReward.value = LotteryResult.fromJson(stale.toString())
        val manager = main.get().supportFragmentManager
        manager.findFragmentByTag("ProactiveRewardDialogFragment")!!.requireView()
                .findViewById<View>(R.id.textView_get_only).performClick()
        // Commits the loading dialog the click added; without it the fragment could be absent
        // before it was ever added, and the wait below would pass at once.
        manager.executePendingTransactions()
        MainTestSupport.runUntil { manager.findFragmentByTag("TokenLoadingDialogFragment") == null }
        assertNull(manager.findFragmentByTag("TokenLoadingDialogFragment"))
        assertEquals(main.get().getString(R.string.reward_is_not_ready), ShadowToast.getTextOfLatestToast())
        main.pause().stop().destroy()
        StandInServer.settle()
        MainTestSupport.setPaidChannel(wasPaid)
    }
}
