/*
 * Reads one Boolean flag from each preferences snapshot and emits it downstream, so there is one
 * emission per upstream snapshot and collection stays cold until collected.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.user.UserPreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DailyPiggyBankFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // An absent key reads as false, so a store that has never been written to reports
                // the flag as unset.
                val isRedeemDailyPiggyBank =
                    value[UserPreferenceKeys.isRedeemDailyPiggyBankKey] ?: false
                collector.emit(isRedeemDailyPiggyBank)
            }
        })
    }
}
