package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.game.GamePreferenceKeys

class SavePassedGameLevelAction(private val level: Int) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Stores the passed level as given, replacing the stored one.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[GamePreferenceKeys.currentPassedLevelKey] = this.level
    }
}
