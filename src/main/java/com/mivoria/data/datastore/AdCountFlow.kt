package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.user.UserPreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AdCountFlow(private val upstream: Flow<Preferences>) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // A missing key reads as 0, so no ad counts as watched today until one is saved.
                collector.emit(value[UserPreferenceKeys.todayCountOfAdKey] ?: 0)
            }
        })
    }
}
