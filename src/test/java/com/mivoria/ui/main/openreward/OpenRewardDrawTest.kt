package com.mivoria.ui.main.openreward

import androidx.activity.ComponentActivity
import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.model.LotteryRecord
import com.mivoria.data.model.event.RaffleConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J19: opening the launch reward draws the open-reward event's prize from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class OpenRewardDrawTest {

    @Before
    fun setUp() {
        StandInServer.start()
    }

    @Test
    fun theLaunchRewardDrawsThePrizeOfTheOpenRewardEvent() {
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel = OpenRewardViewModel()
        var prize: LotteryRecord? = null
        viewModel.rewardLiveData.observe(owner) { prize = it }

        viewModel.startLottery(owner)
        StandInServer.idleUntil { prize != null }

        assertNotNull(prize)
        assertEquals(RaffleConstants.value, prize!!.lotteryId)
    }
}
