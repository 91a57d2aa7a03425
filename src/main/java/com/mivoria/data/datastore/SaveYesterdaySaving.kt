package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveYesterdaySaving(private val saving: Double) {
    /**
     * Overwrites the stored value, so one stored figure is kept, not a history.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.yesterdaySavingKey] = this.saving
    }
}
