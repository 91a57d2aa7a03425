/*
 * Keeps per-day ad counts and proactive-reward flags in a datastore repository, exposing them as
 * static calls that Java code can use. Reads use the repository's blocking getters, and writes run
 * inside runBlocking, so every call waits on the caller's thread until the store finishes.
 * canShowAd may clear stored state before checking the daily limit.
 */
package com.mivoria.ui.main.proactive_reward.util

import com.mivoria.application.LuckyApplication
import com.mivoria.data.datastore.DatastoreRepository
import com.mivoria.ui.main.reward.piggybank.AdRewardHolder
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import com.mivoria.util.Logger2
import kotlinx.coroutines.runBlocking

object ProactiveRewardUtil {
    /**
     * Created once, on first use of the object, from the application context.
     */
    private val repository = DatastoreRepository(LuckyApplication.getContext())

    @JvmStatic
    fun getTodayCount(): Int {
        return repository.getTodayCountOfAdBlocking()
    }

    @JvmStatic
    fun saveIsBackFromCastOut(value: Boolean) {
        runBlocking { repository.setIsBackFromCastOut(value) }
    }

    @JvmStatic
    fun isBackFromCastOut(): Boolean {
        return repository.getIsBackFromCastOutBlocking()
    }

    @JvmStatic
    fun hasPendingReward(): Boolean {
        Logger2.printer.d("ProactiveViewModel first: " + repository.getFirstProactiveRewardCountdownBlocking())
        Logger2.printer.d("ProactiveViewModel gap: " + repository.getGapProactiveRewardCountdownBlocking())
        // A pending reward exists when either countdown flag is set.
        return repository.getFirstProactiveRewardCountdownBlocking() || repository.getGapProactiveRewardCountdownBlocking()
    }

    @JvmStatic
    fun canShowAd(): Boolean {
        // Reset the daily counters when the checker rejects the current record
        if (!AdRewardChecker.isAvailable(AdRewardHolder.PiggyBankFlowHolder.getCurrent())) {
            resetCount()
            resetCountdown()
        }
        Logger2.printer.d("ProactiveViewModel check count of ad: " + (getTodayCount() < 5))
        // A count of 4 gives true and 5 gives false; after a reset the count reads 0, so this
        // returns true.
        return getTodayCount() < 5
    }

    @JvmStatic
    fun increaseTodayCountOfAd() {
        // Reads the stored count and writes it back plus one, so 2 becomes 3.
        val currentCount = getTodayCount()
        runBlocking { repository.setTodayCountOfAd(currentCount + 1) }
    }

    @JvmStatic
    private fun resetCount() {
        runBlocking { repository.setTodayCountOfAd(0) }
    }

    @JvmStatic
    private fun resetCountdown() {
        runBlocking {
            repository.setGapProactiveRewardCountdown(false)
            repository.setFirstProactiveRewardCountdown(false)
        }
    }
}
