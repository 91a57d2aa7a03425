/*
 * Asks RewardDispatcher for the award of position 24 for a started ComponentActivity, then waits
 * until its callback runs. The test checks that the RewardParam keeps position 24 and that it
 * carries tokens or a positive cash amount.
 */
package com.mivoria.ui.main.openreward

import androidx.activity.ComponentActivity
import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.action.RewardDispatcher
import com.mivoria.ui.dialog.reward.RewardParam
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J24: after a watched PayPal bubble ad the event is played and claimed, and its award reaches the reward dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class PayPalBubbleClaimTest {

    @Before
    fun setUp() {
        StandInServer.start()
    }

    @Test
    fun theBubbleClaimHandsTheAwardToTheRewardDialog() {
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var param: RewardParam? = null
        var returned = false
        // The open-reward event: 50 or 100 tokens, or 0.02 cash.
        RewardDispatcher.dispatchActionReward(24, 8593, false, owner) {
            // A separate flag ends the wait even if the callback hands over null, which
            // assertNotNull then reports.
            param = it
            returned = true
        }
        StandInServer.idleUntil { returned }

        val reward = param
        assertNotNull(reward)
        assertEquals(24, reward!!.position)
        // amount is parsed as a BigDecimal, so it must be a numeric string; either a token count
        // or a positive cash amount passes.
        assertTrue(reward.tokens > 0 || BigDecimal(reward.amount).signum() > 0)
    }
}
