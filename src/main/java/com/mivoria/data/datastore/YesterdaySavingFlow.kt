/*
 * Maps each Preferences snapshot from the upstream flow to yesterday's savings, one Double per
 * snapshot.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.user.UserPreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class YesterdaySavingFlow(private val upstream: Flow<Preferences>) : Flow<Double> {

    /**
     * Emit calls the downstream collector directly, so a slow collector also holds back the
     * upstream.
     */
    override suspend fun collect(collector: FlowCollector<Double>) {
        upstream.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // Unset savings read as 0.0, as today's do.
                collector.emit(value[UserPreferenceKeys.yesterdaySavingKey] ?: 0.0)
            }
        })
    }
}
