/*
 * Maps each preferences snapshot to the new-user reward flag and emits one Boolean for every
 * upstream emission.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.user.UserPreferenceKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NewUserRewardFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(object : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // A missing key reads as false, so the reward counts as not received until true is
                // stored.
                val isNewUserReceivedReward =
                    value[UserPreferenceKeys.isNewUserRewardReceivedKey] ?: false
                collector.emit(isNewUserReceivedReward)
            }
        })
    }
}
