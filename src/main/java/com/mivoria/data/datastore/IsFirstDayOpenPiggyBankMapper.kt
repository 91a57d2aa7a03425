/*
 * Reads isFirstDayOpenPiggyBankKey from each Preferences snapshot and forwards it downstream.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.user.UserPreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class IsFirstDayOpenPiggyBankMapper(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits true, so an empty store reports the flag as set.
        collector.emit(
            value[UserPreferenceKeys.isFirstDayOpenPiggyBankKey] ?: true,
        )
    }
}
