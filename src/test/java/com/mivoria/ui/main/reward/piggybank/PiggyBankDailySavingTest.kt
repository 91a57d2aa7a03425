/*
 * Checks that the piggy bank saves a tenth of a claimed token award, and that a new day moves
 * today's saving to yesterday's, where it can be withdrawn once. It also checks that a new day
 * resets the daily ad count. setUp clears savings, the redeem flag and the ad count and stamps
 * today. Each test then moves the stored day back by one day and runs startDay, which replays
 * MainActivity's start-of-day steps. The withdrawal test opens the real dialog in a plain host
 * activity and undoes its storage changes at the end.
 */
package com.mivoria.ui.main.reward.piggybank

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.action.RaffleClaimAction
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.ui.main.MainTestSupport
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import com.mivoria.ui.main.reward.piggybank.viewmodel.RewardViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import scratch.spin.raffle.luckyone.win.R

/**
 * J21: the piggy bank saves a tenth of each claimed token award; a new day makes it withdrawable,
 * once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class PiggyBankDailySavingTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24L * 60 * 60 * 1000
    private lateinit var repository: DatastoreRepository

    @Before
    fun setUp() = runBlocking {
        StandInServer.start()
        repository = DatastoreRepository(RuntimeEnvironment.getApplication())
        repository.setTodaySaving(0.0)
        repository.setYesterdaySaving(0.0)
        repository.setIsUserHasRedeemDailyPiggyBank(false)
        repository.setTodayCountOfAd(0)
        repository.setLastSystemTime(AdRewardChecker.today())
    }

    /** Runs MainActivity's start-of-day steps (initTaskModules) and waits until they are done. */
    private fun startDay(viewModel: RewardViewModel) = runBlocking {
        if (!AdRewardChecker.isToday(AdRewardHolder.PiggyBankFlowHolder.getLastRecord())) {
            viewModel.resetDailyRecord()
        }
        viewModel.loadPiggyBank()
        viewModel.updateDay(AdRewardChecker.today())
        // Waits until the stored day reads today, then lets other threads finish, so the
        // assertions read the repository after the reset and day move are written.
        StandInServer.idleUntil { repository.getLastSystemTimeBlocking() == AdRewardChecker.today() }
        StandInServer.awaitOtherThreads()
    }

    @Test
    fun aClaimedTokenAwardIsSavedAndBecomesWithdrawableTheNextDay() = runBlocking {
        // Board "Level Reward": always 100 tokens.
        val result = RaffleClaimAction(8211).execute2()
        assertEquals(5, result.raffle.firstAward.type)
        // A tenth of the 100-token award is 10.0 in today's saving; on the same day nothing is yet
        // collectable.
        assertEquals(10.0, repository.getTodaySavingBlocking(), 0.001)
        assertEquals(0.0, AdRewardHolder.PiggyBankFlowHolder.collectableValueFlow().first(), 0.0)

        // The next morning: the last record is from yesterday.
        repository.setLastSystemTime(AdRewardChecker.today() - day)
        startDay(RewardViewModel(RuntimeEnvironment.getApplication()))

        // Today's 10.0 has moved over: today reads 0, yesterday and collectable read 10.0, and
        // nothing is claimed yet.
        assertEquals(0.0, repository.getTodaySavingBlocking(), 0.0)
        assertEquals(10.0, repository.yesterdaySavingFlow().first(), 0.001)
        assertEquals(10.0, AdRewardHolder.PiggyBankFlowHolder.collectableValueFlow().first(), 0.001)
        assertEquals(false, AdRewardHolder.PiggyBankFlowHolder.isRewardClaimed())
    }

    @Test
    fun aNewDayAlsoStartsTheDailyAdCountAgain() = runBlocking {
        // A count of 5, the daily cap seen in ProactiveRewardCapTest, left from yesterday must
        // read 0 after startDay.
        repository.setTodayCountOfAd(5)
        repository.setLastSystemTime(AdRewardChecker.today() - day)

        startDay(RewardViewModel(RuntimeEnvironment.getApplication()))

        assertEquals(0, repository.getTodayCountOfAdBlocking())
    }

    /** Opens the piggy bank as the floating wallet does, once it shows what can be withdrawn. */
    private fun openBank(manager: FragmentManager): View {
        val bank = UserPiggyBankDialogFragment.newInstance(2)
        bank.show(manager, "UserPiggyBankDialogFragment")
        // The yesterday-saving text fills in only once the dialog has loaded its values, so the
        // returned view is ready to be checked.
        MainTestSupport.runUntil {
            bank.view?.findViewById<TextView>(R.id.textView_yesterday_saving)?.text?.isNotEmpty() == true
        }
        return bank.requireView()
    }

    @Test
    fun aWithdrawalLeavesNothingToWithdrawUntilANewDaysSavings() = runBlocking {
        // The bank turns its light forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        host.get().setTheme(R.style.AppTheme)
        val manager = host.setup().get().supportFragmentManager
        // Each new day's savings can be withdrawn once.
        repeat(2) {
            repository.setTodaySaving(10.0)
            repository.setLastSystemTime(AdRewardChecker.today() - day)
            startDay(RewardViewModel(RuntimeEnvironment.getApplication()))
            val withdraw = openBank(manager).findViewById<View>(R.id.btn_withdraw)
            assertEquals(View.VISIBLE, withdraw.visibility)
            withdraw.performClick()
            MainTestSupport.runUntil { AdRewardHolder.PiggyBankFlowHolder.isRewardClaimed() }

            val reopened = openBank(manager)
            assertEquals(View.INVISIBLE, reopened.findViewById<View>(R.id.btn_withdraw).visibility)
            assertEquals(View.VISIBLE, reopened.findViewById<View>(R.id.btn_withdraw_tomorrow).visibility)
            reopened.findViewById<View>(R.id.btn_withdraw_tomorrow).performClick()
        }
        // Later tests read the same process-wide DataStore: leave the bank as setUp found it.
        repository.setYesterdaySaving(0.0)
        repository.setIsUserHasRedeemDailyPiggyBank(false)
    }
}
