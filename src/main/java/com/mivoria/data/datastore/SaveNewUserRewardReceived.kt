package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveNewUserRewardReceived(private val flag: Boolean) {
    /**
     * Writes the flag as given, so passing false clears a stored true.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.isNewUserRewardReceivedKey] = this.flag
    }
}
