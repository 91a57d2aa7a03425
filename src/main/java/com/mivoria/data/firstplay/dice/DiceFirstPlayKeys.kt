/*
 * Declares the boolean DataStore preferences key stored under "dice_first_play".
 */
package com.mivoria.data.firstplay.dice

import androidx.datastore.preferences.core.booleanPreferencesKey

object DiceFirstPlayKeys {

    val diceFirstPlayKey = booleanPreferencesKey("dice_first_play")
}
