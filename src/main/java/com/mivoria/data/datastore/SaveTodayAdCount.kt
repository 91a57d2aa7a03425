/*
 * Edit transform that stores the given count under today's ad count key as it is, with no bounds
 * checked.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveTodayAdCount(private val count: Int) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Non-suspending body that invoke delegates to.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.todayCountOfAdKey] = this.count
    }
}
