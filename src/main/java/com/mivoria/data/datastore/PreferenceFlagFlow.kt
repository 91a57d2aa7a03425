/*
 * Adapts a Preferences stream into a Boolean stream; each collect call subscribes to upstream
 * anew.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferenceFlagFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every upstream snapshot is handed to a new FirstPlayDiceCollector wrapping the caller's
        // collector.
        upstream.collect(FirstPlayDiceCollector(collector))
    }
}
