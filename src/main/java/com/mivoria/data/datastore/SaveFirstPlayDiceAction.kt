package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.firstplay.dice.DiceFirstPlayKeys

class SaveFirstPlayDiceAction(private val flag: Boolean) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Writes the first-play flag as given; false marks the game as played.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[DiceFirstPlayKeys.diceFirstPlayKey] = this.flag
    }
}
