/*
 * Turns each Preferences snapshot into the stored double level, emitted to the wrapped Int
 * collector.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.user.UserPreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class DoubleLevelCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key emits 0.
        collector.emit(value[UserPreferenceKeys.doubleLevelKey] ?: 0)
    }
}
