/*
 * Edit transform that writes the given flag under the one-pen first-play key, overwriting any
 * earlier value.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.game.GamePreferenceKeys

class SaveFirstPlayOnePenFlag(private val flag: Boolean) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Non-suspending body that can be called directly on a MutablePreferences outside
     * DataStore.edit.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[GamePreferenceKeys.isFirstPlayOnePenGameKey] = this.flag
    }
}
