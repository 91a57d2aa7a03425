package com.mivoria.ui.main.reward.piggybank

import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.action.RaffleClaimAction
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import com.mivoria.ui.main.reward.piggybank.viewmodel.RewardViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J21: the piggy bank saves a tenth of each claimed token award; a new day makes it withdrawable. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class PiggyBankDailySavingTest {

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
        StandInServer.idleUntil { repository.getLastSystemTimeBlocking() == AdRewardChecker.today() }
        StandInServer.awaitOtherThreads()
    }

    @Test
    fun aClaimedTokenAwardIsSavedAndBecomesWithdrawableTheNextDay() = runBlocking {
        // Board "Level Reward": always 100 tokens.
        val result = RaffleClaimAction(8211).execute2()
        assertEquals(5, result.raffle.firstAward.type)
        assertEquals(10.0, repository.getTodaySavingBlocking(), 0.001)
        assertEquals(0.0, AdRewardHolder.PiggyBankFlowHolder.collectableValueFlow().first(), 0.0)

        // The next morning: the last record is from yesterday.
        repository.setLastSystemTime(AdRewardChecker.today() - day)
        startDay(RewardViewModel(RuntimeEnvironment.getApplication()))

        assertEquals(0.0, repository.getTodaySavingBlocking(), 0.0)
        assertEquals(10.0, repository.yesterdaySavingFlow().first(), 0.001)
        assertEquals(10.0, AdRewardHolder.PiggyBankFlowHolder.collectableValueFlow().first(), 0.001)
        assertEquals(false, AdRewardHolder.PiggyBankFlowHolder.isRewardClaimed())
    }

    @Test
    fun aNewDayAlsoStartsTheDailyAdCountAgain() = runBlocking {
        repository.setTodayCountOfAd(5)
        repository.setLastSystemTime(AdRewardChecker.today() - day)

        startDay(RewardViewModel(RuntimeEnvironment.getApplication()))

        assertEquals(0, repository.getTodayCountOfAdBlocking())
    }
}
