/*
 * Turns each Preferences snapshot into the dice first-play flag, emitted to the wrapped Boolean
 * collector.
 */
package com.mivoria.data.datastore

import androidx.datastore.preferences.core.Preferences
import com.mivoria.data.firstplay.dice.DiceFirstPlayKeys
import kotlinx.coroutines.flow.FlowCollector

class FirstPlayDiceCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key emits true.
        collector.emit(value[DiceFirstPlayKeys.diceFirstPlayKey] ?: true)
    }
}
