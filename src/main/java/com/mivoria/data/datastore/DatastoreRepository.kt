/*
 * Reads and writes app state in a Preferences DataStore. Three readers map the store's data flow
 * to one value each, falling back to zero when the key is absent. The other methods suspend and
 * set one key per edit call. Keys come from separate user, game and first-play key holders, and
 * the injected store is the only shared state.
 */
package com.mivoria.data.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.mivoria.data.firstplay.dice.DiceFirstPlayKeys
import com.mivoria.data.firstplay.snatch.SnatchMoneyFirstPlayKeys
import com.mivoria.data.firstplay.spin.SpinFirstPlayKeys
import com.mivoria.data.game.GamePreferenceKeys
import com.mivoria.data.user.UserPreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DatastoreRepository(
    private val dataStore: DataStore<Preferences>
) {

    /**
     * Emits 0 until the key is written, and re-emits on any preference change, even to other keys,
     * since nothing filters repeats.
     */
    fun readTodayCountOfAd(): Flow<Int> = dataStore.data.map { pref ->
        pref.get(UserPreferenceKeys.todayCountOfAdKey) ?: 0
    }

    /**
     * Defaults to 0.0 when unset, so collectors cannot tell an unset saving from a zero saving.
     */
    fun readTodaySaving(): Flow<Double> = dataStore.data.map { pref ->
        pref.get(UserPreferenceKeys.todaySavingKey) ?: 0.0
    }

    fun readUserYesterdaySaving(): Flow<Double> = dataStore.data.map { pref ->
        pref.get(UserPreferenceKeys.yesterdaySavingKey) ?: 0.0
    }

    /**
     * Each save is its own atomic edit, so two saves in a row are two separate writes, not one
     * transaction.
     */
    suspend fun saveCurrentCashOutLevel(level: Int) {
        dataStore.edit { preferences ->
            preferences[UserPreferenceKeys.userCashOutLevelKey] = level
        }
    }

    suspend fun saveCurrentPassedGameLevel(level: Int) {
        dataStore.edit { preferences ->
            preferences[GamePreferenceKeys.currentPassedLevelKey] = level
        }
    }

    suspend fun saveDoubleLevel(level: Int) {
        dataStore.edit { preferences ->
            preferences[UserPreferenceKeys.doubleLevelKey] = level
        }
    }

    /**
     * The flag is overwritten with the given value, not toggled, and no method here reads it back.
     */
    suspend fun saveIsFirstDayOpenPiggyBank(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[UserPreferenceKeys.isFirstDayOpenPiggyBankKey] = value
        }
    }

    suspend fun saveFirstProactiveRewardCountdown(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[UserPreferenceKeys.firstProactiveCountdownKey] = value
        }
    }

    suspend fun saveIsBackFromCastOut(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[UserPreferenceKeys.backFromCashOutKey] = value
        }
    }

    suspend fun saveGapProactiveRewardCountdown(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[UserPreferenceKeys.gapProactiveCountdownKey] = value
        }
    }

    suspend fun saveFirstPlaySpin(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[SpinFirstPlayKeys.spinFirstPlayKey] = value
        }
    }

    suspend fun saveFirstPlayDice(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[DiceFirstPlayKeys.diceFirstPlayKey] = value
        }
    }

    suspend fun saveFirstPlaySnatchMoney(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[SnatchMoneyFirstPlayKeys.snatchMoneyFirstPlayKey] = value
        }
    }
}
