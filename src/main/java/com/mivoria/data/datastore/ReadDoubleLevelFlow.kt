/*
 * Maps a Preferences flow to the double level, and each collect call collects the source anew
 * through DoubleLevelCollector.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadDoubleLevelFlow(private val preferencesFlow: Flow<Preferences>) :
    Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        preferencesFlow.collect(DoubleLevelCollector(collector))
    }
}
