package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveIsBackFromCastOutAction(private val flag: Boolean) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Writes the flag as given, so false clears a stored true.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.backFromCashOutKey] = this.flag
    }
}
