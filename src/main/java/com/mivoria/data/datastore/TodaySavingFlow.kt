/*
 * Maps each Preferences snapshot from the upstream flow to today's savings, one Double per
 * snapshot, in upstream order.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.user.UserPreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TodaySavingFlow(private val upstream: Flow<Preferences>) : Flow<Double> {

    /**
     * Each collect starts its own collection of the upstream; nothing is cached between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<Double>) {
        upstream.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // Unset savings read as 0.0.
                collector.emit(value[UserPreferenceKeys.todaySavingKey] ?: 0.0)
            }
        })
    }
}
