/*
 * Maps a Preferences flow to the cash-out level, and each collect call collects the source anew
 * through CashOutLevelCollector.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadCurrentCashOutLevelFlow(private val preferencesFlow: Flow<Preferences>) :
    Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        preferencesFlow.collect(CashOutLevelCollector(collector))
    }
}
