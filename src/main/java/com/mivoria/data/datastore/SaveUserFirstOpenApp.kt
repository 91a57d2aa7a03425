package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveUserFirstOpenApp(private val flag: Boolean) {
    /**
     * Stores the flag as given, so the same object can set or reset it.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.isUserFirstOpenAppKey] = this.flag
    }
}
