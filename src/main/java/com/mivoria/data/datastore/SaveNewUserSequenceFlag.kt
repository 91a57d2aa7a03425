/*
 * Edit transform that writes the given flag under the in-new-user-sequence key, overwriting any
 * earlier value.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveNewUserSequenceFlag(private val flag: Boolean) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Non-suspending body that invoke delegates to, so it can be used without DataStore.edit.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.isInNewUserSequenceKey] = this.flag
    }
}
