/*
 * Maps each preferences snapshot to the first-open flag, emitting one Boolean per upstream
 * emission.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.user.UserPreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstOpenFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // A missing key defaults to true, so every snapshot reports a first open until
                // something stores false under this key.
                val isUserFirstOpen = value[UserPreferenceKeys.isUserFirstOpenAppKey] ?: true
                collector.emit(isUserFirstOpen)
            }
        })
    }
}
