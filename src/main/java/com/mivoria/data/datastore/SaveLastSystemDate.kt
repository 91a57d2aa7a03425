/*
 * Edit transform that stores the given Long under the system date key, overwriting any earlier
 * value.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.date.SystemDateKeys

class SaveLastSystemDate(private val date: Long) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Non-suspending body that invoke delegates to.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[SystemDateKeys.systemDateKey] = this.date
    }
}
