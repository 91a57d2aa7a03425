/*
 * Turns a flow of stored preferences into a Boolean flow by handing the downstream collector to
 * IsInWhenNewUserSequenceMapper, which collects every upstream snapshot.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanPreferenceFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a fresh upstream collection.
        upstream.collect(IsInWhenNewUserSequenceMapper(collector))

    }

}
