/*
 * Seeds the datastore with level 0 and one ad for today, then raises the cash-out level through
 * the daily view model. It waits until the repository's level LiveData reports 1, and checks that
 * the ad count is still 1.
 */
package com.mivoria.ui.daily.mission

import com.mivoria.data.DataTestApplication
import com.mivoria.data.StandInServer
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.ui.daily.viewmodel.DailyViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J15: the mission page's cash-out progress button stores the next level where the page reads it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class CashOutLevelTest {

    @Test
    fun theNextLevelIsReadBackAndTheAdCountStays() {
        val app = RuntimeEnvironment.getApplication()
        val repository = DatastoreRepository(app)
        runBlocking {
            // Level 0 plus a step of 1 should read back as 1; the ad count of 1 is the value that
            // must survive the level change.
            repository.setLevel(0)
            repository.setTodayCountOfAd(1)
        }
        val viewModel = DailyViewModel(app)

        viewModel.increaseCashOutLevel(1)

        var level: Int? = null
        // observeForever needs no lifecycle owner; the lambda keeps the latest emitted level for
        // the idle loop to poll.
        viewModel.cashOutRepository.levelLiveData().observeForever { level = it }
        StandInServer.idleUntil { level == 1 }
        assertEquals(1, level)
        assertEquals(1, repository.getTodayCountOfAdBlocking())
    }
}
