package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveTodaySaving(private val saving: Double) {
    /**
     * Saved as a Double exactly as given, with no rounding applied.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.todaySavingKey] = this.saving
    }
}
