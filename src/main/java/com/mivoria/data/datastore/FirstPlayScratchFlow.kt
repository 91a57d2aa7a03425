/*
 * Turns a Preferences stream into a Boolean stream; each collect call subscribes to upstream anew
 * through a fresh FirstPlayScratchMapper.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstPlayScratchFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FirstPlayScratchMapper(collector))
    }
}
