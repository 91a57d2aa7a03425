/*
 * Maps each preferences snapshot to the stored Long time under systemDateKey and emits it, with
 * one emission per upstream snapshot and nothing run until a collector subscribes.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.date.SystemDateKeys
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastSystemTimeFlow(private val upstream: Flow<Preferences>) : Flow<Long> {

    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // Falls back to the current time when no time has been stored yet
                val lastSystemTime =
                    value[SystemDateKeys.systemDateKey] ?: AdRewardChecker.getCurrentTime()
                // With the key absent, the fallback is computed again for every snapshot and is
                // never cached, so repeated emissions need not carry the same value.
                collector.emit(lastSystemTime)
            }
        })
    }
}
