package com.mivoria.data.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.mivoria.data.user.UserPreferenceKeys

class SaveRedeemDailyPiggyBankFlag(private val flag: Boolean) {
    /**
     * Sets the key in the passed preferences and leaves every other key untouched.
     */
    fun invokeWith(preferences: MutablePreferences) {
        preferences[UserPreferenceKeys.isRedeemDailyPiggyBankKey] = this.flag
    }
}
