/*
 * Reads isInNewUserSequenceKey from each Preferences snapshot and forwards it to the wrapped
 * Boolean collector.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.user.UserPreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class IsInWhenNewUserSequenceMapper(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits false, so an empty store reports the sequence as inactive.
        collector.emit(
            value[UserPreferenceKeys.isInNewUserSequenceKey] ?: false,
        )
    }
}
