/*
 * Edit transform that writes the given flag under the user first-open key, overwriting any earlier
 * value.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveUserFirstOpenApp(private val flag: Boolean) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Non-suspending body that can be called directly on a MutablePreferences outside
     * DataStore.edit.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.isUserFirstOpenAppKey] = this.flag
    }
}
