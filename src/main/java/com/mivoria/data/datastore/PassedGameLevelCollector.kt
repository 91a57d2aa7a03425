/*
 * Turns each Preferences snapshot into the current passed game level, emitted to the wrapped Int
 * collector.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.game.GamePreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class PassedGameLevelCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key emits 0.
        collector.emit(value[GamePreferenceKeys.currentPassedLevelKey] ?: 0)
    }
}
