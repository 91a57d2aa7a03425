package com.mivoria.ui.main.proactive

import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.ui.main.proactive_reward.util.ProactiveRewardUtil
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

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
}
