/*
 * Keeps the app's persisted flags, counters, levels and savings amounts in one Preferences
 * DataStore taken from the context. Each value has a suspend setter that passes a prepared edit
 * action to dataStore.edit. That call applies the change in one transaction and returns once it is
 * written. Readers wrap dataStore.data in a per-value flow type and expose it in one of three
 * ways: as a Flow, as LiveData through asLiveData, or as a single value read on the spot with
 * runBlocking and first(). A few members are second names that return the same stored flag or flow
 * under the names their callers use.
 */
package com.mivoria.data.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * All members share one DataStore, so a write through any setter is seen by every flow and
 * LiveData built here, including ones already being collected.
 */
class DatastoreRepository(context: Context) {

    /**
     * The single store that every setter edits and every reader wraps, held for the repository's
     * lifetime.
     */
    private val dataStore: DataStore<Preferences> = context.dataStore

    /**
     * dataStore.edit suspends until the change is persisted; if the write fails it throws, and the
     * stored value stays as it was.
     */
    suspend fun setLastSystemTime(time: Long) {
        dataStore.edit(SaveLastSystemDate(time))
    }
    private fun lastSystemTimeFlow(): Flow<Long> = LastSystemTimeFlow(dataStore.data)
    /**
     * runBlocking blocks the calling thread until data emits its current preferences, and first()
     * then stops collecting, so the result is a one-time snapshot that later writes do not update.
     */
    fun getLastSystemTimeBlocking(): Long = runBlocking { lastSystemTimeFlow().first() }

    suspend fun setIsFirstLaunch(value: Boolean) {
        dataStore.edit(SaveUserFirstOpenApp(value))
    }
    /**
     * asLiveData collects the flow only while the LiveData has an active observer, and a new
     * observer receives the latest collected value.
     */
    fun isFirstLaunchLiveData(): LiveData<Boolean> = FirstOpenFlow(dataStore.data).asLiveData()

    /**
     * The first-open flag under the name MainActivity uses: true opens the first-open reward.
     */
    fun isAdRemovedLiveData(): LiveData<Boolean> = isFirstLaunchLiveData()

    suspend fun setTodayCountOfAd(value : Int) {
        dataStore.edit(SaveTodayAdCount(value))
    }
    private fun todayCountOfAdFlow(): Flow<Int> = AdCountFlow(dataStore.data)
    /**
     * Like the other Blocking readers, this returns a one-time snapshot. A read made after a
     * setter has returned sees the new value, because edit completes only once the data is
     * updated.
     */
    fun getTodayCountOfAdBlocking(): Int = runBlocking { todayCountOfAdFlow().first() }

    suspend fun setFirstProactiveRewardCountdown(value: Boolean) {
        dataStore.edit(SaveFirstProactiveRewardCountdownAction(value))
    }
    private fun firstProactiveRewardCountdownFlow(): Flow<Boolean> = FirstProactiveRewardCountdownFlow(dataStore.data)
    fun getFirstProactiveRewardCountdownBlocking() : Boolean = runBlocking { firstProactiveRewardCountdownFlow().first() }

    suspend fun setGapProactiveRewardCountdown(value: Boolean) {
        dataStore.edit(SaveGapProactiveRewardCountdownAction(value))
    }
    private fun gapProactiveRewardCountdownFlow(): Flow<Boolean> = GapProactiveRewardCountdownFlow(dataStore.data)
    fun getGapProactiveRewardCountdownBlocking() : Boolean = runBlocking { gapProactiveRewardCountdownFlow().first() }

    suspend fun setIsBackFromCastOut(value: Boolean) {
        dataStore.edit(SaveIsBackFromCastOutAction(value))
    }
    private fun isBackFromCastOutFlow(): Flow<Boolean> = IsBackFromCastOutFlow(dataStore.data)
    fun getIsBackFromCastOutBlocking(): Boolean = runBlocking { isBackFromCastOutFlow().first() }

    suspend fun setIsNewUser(value: Boolean) {
        dataStore.edit(SaveNewUserRewardReceived(value))
    }
    fun isNewUserLiveData(): LiveData<Boolean> = NewUserRewardFlow(dataStore.data).asLiveData()

    /**
     * The new-user-reward-received flag under the name MainActivity uses: true hides the entrance.
     */
    fun isNotificationEnabledLiveData(): LiveData<Boolean> = isNewUserLiveData()

    suspend fun setIsInNewUserSequence(value: Boolean) {
        dataStore.edit(SaveNewUserSequenceFlag(value))
    }
    private fun isInNewUserSequenceFlow(): Flow<Boolean> = BooleanPreferenceFlow(dataStore.data)
    fun getIsInNewUserSequenceBlocking(): Boolean = runBlocking { isInNewUserSequenceFlow().first() }

    suspend fun setLevel(level : Int) {
        dataStore.edit(SaveCashOutLevelAction(level))
    }
    fun levelLiveData(): LiveData<Int> = ReadCurrentCashOutLevelFlow(dataStore.data).asLiveData()

    suspend fun setIsUserHasOpenPiggyBank(value: Boolean) {
        dataStore.edit(SaveIsFirstDayOpenPiggyBankAction(value))
    }
    /**
     * As a plain Flow this emits again whenever the stored preferences change, unlike the Blocking
     * reader below, which takes only the first value.
     */
    fun isFirstDayOpenPiggyBankFlow(): Flow<Boolean> = IsFirstDayOpenPiggyBankFlow(dataStore.data)
    fun getIsFirstDayOpenPiggyBankBlocking(): Boolean = runBlocking { isFirstDayOpenPiggyBankFlow().first() }

    suspend fun setIsUserHasRedeemDailyPiggyBank(value: Boolean) {
        dataStore.edit(SaveRedeemDailyPiggyBankFlag(value))
    }
    fun isUserHasRedeemDailyPiggyBankFlow(): Flow<Boolean> = DailyPiggyBankFlow(dataStore.data)
    fun getIsUserHasRedeemDailyPiggyBankBlocking(): Boolean = runBlocking { isUserHasRedeemDailyPiggyBankFlow().first() }

    suspend fun setYesterdaySaving(value: Double) {
        dataStore.edit(SaveYesterdaySaving(value))
    }
    fun yesterdaySavingFlow(): Flow<Double> = YesterdaySavingFlow(dataStore.data)
    fun getUserYesterdaySavingBlocking() : Double = runBlocking { yesterdaySavingFlow().first() }

    suspend fun setTodaySaving(value: Double) {
        dataStore.edit(SaveTodaySaving(value))
    }
    fun todaySavingFlow(): Flow<Double> = TodaySavingFlow(dataStore.data)
    fun getTodaySavingBlocking() : Double = runBlocking { todaySavingFlow().first() }

    suspend fun setDoubleLevel(level : Int) {
        dataStore.edit(SaveDoubleLevelAction(level))
    }
    fun doubleLevelFlow(): Flow<Int> = ReadDoubleLevelFlow(dataStore.data)
    fun getDoubleLevelBlocking(): Int = runBlocking { doubleLevelFlow().first() }

    fun firstPlayScratchFlow(): Flow<Boolean> = FirstPlayScratchFlow(dataStore.data)

    suspend fun setFirstPlayDice(value : Boolean) {
        dataStore.edit(SaveFirstPlayDiceAction(value))
    }
    fun firstPlayDiceFlow(): Flow<Boolean> = FirstPlayDiceFlow(dataStore.data)

    suspend fun setFirstPlaySpin(value : Boolean) {
        dataStore.edit(SaveFirstPlaySpinAction(value))
    }
    fun firstPlaySpinFlow(): Flow<Boolean> = FirstPlaySpinFlow(dataStore.data)

    suspend fun setFirstPlaySnatchMoney(value : Boolean) {
        dataStore.edit(SaveFirstPlaySnatchMoneyAction(value))
    }
    fun firstPlaySnatchMoneyFlow(): Flow<Boolean> = FirstPlaySnatchMoneyFlow(dataStore.data)

    suspend fun setFirstPlayOnePen(value : Boolean) {
        dataStore.edit(SaveFirstPlayOnePenFlag(value))
    }
    fun firstPlayOnePenFlow(): Flow<Boolean> = IsFirstPlayOnePenGameFlow(dataStore.data)

    /** The one-pen first-play flag under the names the one-pen screen uses. */
    suspend fun setWelcomeShown(value: Boolean) = setFirstPlayOnePen(value)
    /**
     * This and setWelcomeShown reach the same one-pen flag, so marking the welcome as shown is
     * observed through this flow.
     */
    fun firstPlayMiniGameFlow(): Flow<Boolean> = firstPlayOnePenFlow()

    suspend fun setProgress(progress : Int) {
        dataStore.edit(SavePassedGameLevelAction(progress))
    }
    /**
     * Written by setProgress; levelFlow below returns this same flow, so both names follow one
     * stored value.
     */
    fun progressFlow(): Flow<Int> = ReadCurrentPassedGameLevelFlow(dataStore.data)

    /** The passed one-pen level, as the one-pen view model reads it. */
    val levelFlow: Flow<Int> get() = progressFlow()

    companion object
}
