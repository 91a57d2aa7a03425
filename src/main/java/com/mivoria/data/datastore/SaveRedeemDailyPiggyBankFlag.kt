/*
 * Edit transform that writes the given flag under the daily piggy bank redeem key, overwriting any
 * earlier value.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveRedeemDailyPiggyBankFlag(private val flag: Boolean) : suspend (MutablePreferences) -> Unit {
    /**
     * The edit transform that DataStore.edit runs.
     */
    override suspend fun invoke(preferences: MutablePreferences) = invokeWith(preferences)

    /**
     * Non-suspending body that can be called directly on a MutablePreferences outside
     * DataStore.edit.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.isRedeemDailyPiggyBankKey] = this.flag
    }
}
