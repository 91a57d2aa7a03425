/*
 * Tests the launch reward's draw, both alone and from OpenRewardDialog with the server down. The
 * first test runs OpenRewardViewModel outside any dialog and checks that the prize belongs to the
 * open-reward event. The second closes the dialog before a failing draw answers. It then checks
 * that the answer is empty and the dialog stays removed. The server outage and SettlementConfig's
 * records are restored in a finally block, so a failed wait cannot leak them into later tests.
 */
package com.mivoria.ui.main.openreward

import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.config3.SettlementConfig
import com.mivoria.data.model.LotteryRecord
import com.mivoria.data.model.event.RaffleConstants
import com.mivoria.event.EventsManager
import com.mivoria.ui.main.MainTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import scratch.spin.raffle.luckyone.win.R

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
        // The activity is only a LifecycleOwner for the observer; started through setup(), it lets
        // observe deliver values.
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel = OpenRewardViewModel()
        var prize: LotteryRecord? = null
        viewModel.rewardLiveData.observe(owner) { prize = it }

        viewModel.startLottery(owner)
        // idleUntil keeps the looper and server running until the observer has stored a prize.
        StandInServer.idleUntil { prize != null }

        assertNotNull(prize)
        assertEquals(RaffleConstants.value, prize!!.lotteryId)
    }

    @Test
    fun aDrawThatWinsNothingAfterTheRewardWasClosedLeavesTheScreenAlone() {
        ShadowChoreographer.setPaused(true)
        val server = StandInServer.start()
        MainTestSupport.runUntil { EventsManager.getInstance().eventsLiveData.value != null }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        host.get().setTheme(R.style.AppTheme)
        val manager = host.setup().get().supportFragmentManager
        // A copy of the records taken before the draw, put back below whatever the draw changes.
        val records = SettlementConfig.getInstance().settlementRecords
        // With the server down the draw wins nothing, and it answers only after the dialog is closed.
        server.setOutage(true)
        val dialog = OpenRewardDialog()
        dialog.show(host.get(), manager)
        manager.executePendingTransactions()
        // It is the dialog's own instance only if the dialog asks the same owner, which must be
        // attached: executePendingTransactions above ensures that.
        val draw = ViewModelProvider(dialog)[OpenRewardViewModel::class.java]
        var answered = false
        // Fires on any posted value, null included, so answered marks that the draw replied, not
        // that it won.
        draw.rewardLiveData.observeForever { answered = true }
        dialog.requireView().findViewById<View>(R.id.iv_close).performClick()
        // Commits the dismissal now, so isAdded is false before the late answer arrives.
        manager.executePendingTransactions()
        // The finally block restores the server and records even if runUntil throws.
        try {
            MainTestSupport.runUntil { answered }
        } finally {
            server.setOutage(false)
            SettlementConfig.getInstance().saveSettlementRecords(records)
        }
        // Null means the draw won nothing.
        assertNull(draw.rewardLiveData.value)
        assertFalse(dialog.isAdded)
        host.pause().stop().destroy()
    }
}
