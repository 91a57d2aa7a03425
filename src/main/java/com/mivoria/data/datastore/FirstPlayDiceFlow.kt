package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstPlayDiceFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * Cold flow: every collect subscribes upstream again with a fresh collector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FirstPlayDiceCollector(collector))
    }
}
