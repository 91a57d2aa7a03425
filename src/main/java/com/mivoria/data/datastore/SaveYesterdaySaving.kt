/*
 * Edit transform that stores the given Double under yesterday's saving key, replacing any earlier
 * value.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveYesterdaySaving(private val saving: Double) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Non-suspending body that can be called directly on a MutablePreferences outside
     * DataStore.edit.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.yesterdaySavingKey] = this.saving
    }
}
