package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveCashOutLevelAction(private val level: Int) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Stores the level as given, with no range check.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.userCashOutLevelKey] = this.level
    }
}
