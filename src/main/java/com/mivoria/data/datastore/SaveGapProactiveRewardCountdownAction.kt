package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveGapProactiveRewardCountdownAction(private val flag: Boolean) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Writes the flag as given, replacing the stored one.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.gapProactiveCountdownKey] = this.flag
    }
}
