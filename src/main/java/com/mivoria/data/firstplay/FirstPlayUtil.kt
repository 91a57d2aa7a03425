/*
 * Exposes per-game first-play flags from a DatastoreRepository as LiveData and writes them back
 * synchronously. Each exposed flow passes through distinctUntilChanged, so observers only get a
 * new emission when the stored flag actually changes. Each save wraps the repository's suspend
 * setter in runBlocking. The scratch flag is private and has no setter here.
 */
package com.mivoria.data.firstplay

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.mivoria.application.LuckyApplication
import com.mivoria.data.datastore.DatastoreRepository
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.runBlocking

object FirstPlayUtil {

    /**
     * Built the first time FirstPlayUtil is accessed, using whatever LuckyApplication.getContext()
     * returns at that moment.
     */
    @JvmStatic
    val repository = DatastoreRepository(LuckyApplication.getContext())

    private val firstPlayScratch: LiveData<Boolean> =
        repository.firstPlayScratchFlow().distinctUntilChanged().asLiveData()

    @JvmStatic
    val firstPlayDice: LiveData<Boolean> =
        repository.firstPlayDiceFlow().distinctUntilChanged().asLiveData()

    @JvmStatic
    val firstPlaySpin: LiveData<Boolean> =
        repository.firstPlaySpinFlow().distinctUntilChanged().asLiveData()

    @JvmStatic
    val firstPlaySnatchMoney: LiveData<Boolean> =
        repository.firstPlaySnatchMoneyFlow().distinctUntilChanged().asLiveData()

    @JvmStatic
    fun saveFirstPlayDice(value: Boolean) {
        // Blocks the calling thread until setFirstPlayDice returns; the other save methods do the
        // same.
        runBlocking {
            repository.setFirstPlayDice(value)
        }
    }

    @JvmStatic
    fun saveFirstPlaySpin(value: Boolean) {
        runBlocking {
            repository.setFirstPlaySpin(value)
        }
    }

    @JvmStatic
    fun saveFirstPlaySnatchMoney(value: Boolean) {
        runBlocking {
            repository.setFirstPlaySnatchMoney(value)
        }
    }
}
