/*
 * Writes three values through DatastoreRepository's setters, then reads them back through a
 * blocking getter and the matching flows. It also checks two keys that were never written.
 * runBlocking lets the suspending setters and Flow.first run inside a plain JUnit test.
 */
package com.mivoria.data.datastore

import org.robolectric.RuntimeEnvironment
import com.mivoria.data.DataTestApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class DatastoreRepositoryTest {

    @Test
    fun savedValuesComeBackThroughTheirFlows() = runBlocking {
        val repository = DatastoreRepository(RuntimeEnvironment.getApplication())

        repository.setTodayCountOfAd(3)
        repository.setFirstPlayDice(false)
        repository.setTodaySaving(1.25)

        assertEquals(3, repository.getTodayCountOfAdBlocking())
        assertEquals(false, repository.firstPlayDiceFlow().first())
        assertEquals(1.25, repository.todaySavingFlow().first(), 0.0)
        // Unset keys read as their defaults.
        assertEquals(true, repository.firstPlaySpinFlow().first())
        // take(1).toList() collects just the first emission, so the collection ends after one
        // value.
        assertEquals(listOf(0.0), repository.yesterdaySavingFlow().take(1).toList())
    }
}
