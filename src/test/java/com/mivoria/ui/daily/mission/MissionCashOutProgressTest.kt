/*
 * Stores cash-out level 99 and opens the mission dialog in a bare activity. It then finds the
 * MissionFragment nested in the DailyDialogFragment's child fragment manager. Once that fragment's
 * cash-out progress bar has a non-zero max, the max is compared with the required points of the
 * last product in the user's stock data.
 */
package com.mivoria.ui.daily.mission

import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.event.UserInfoManager
import com.mivoria.ui.daily.DailyDialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import scratch.spin.raffle.luckyone.win.R

/** J15: past the last cash-out level the mission page's progress stays on the last product. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class MissionCashOutProgressTest {

    @Before
    fun setUp() {
        // Started before the dialog opens, so requests made while the page loads have
        // StandInServer to answer them.
        StandInServer.start()
    }

    @Test
    fun aLevelBeyondTheProductsShowsTheLastProduct() {
        // A level of 99 is meant to lie past the end of the product list; the final assertion
        // expects the last product's points.
        runBlocking { DatastoreRepository(RuntimeEnvironment.getApplication()).setLevel(99) }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DailyDialogFragment.newMissionDialog(host, 6).showInActivity(host)

        var bar: ProgressBar? = null
        StandInServer.idleUntil {
            val mission = host.supportFragmentManager.fragments
                .filterIsInstance<DailyDialogFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<MissionFragment>()?.firstOrNull()
            bar = mission?.view?.findViewById(R.id.progressBar_cash_out)
            // A max of 0 means the bar exists but has not been filled in yet, so polling continues
            // until the product data arrives.
            bar.let { it != null && it.max != 0 }
        }

        val products = UserInfoManager.getInstance().stockData.value!!.second!!
        assertEquals(products.last().requiredPoints, bar!!.max)
    }
}
