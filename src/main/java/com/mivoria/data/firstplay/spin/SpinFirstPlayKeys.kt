/*
 * Declares the boolean DataStore preferences key stored under "spin_first_play".
 */
package com.mivoria.data.firstplay.spin

import androidx.datastore.preferences.core.booleanPreferencesKey

object SpinFirstPlayKeys {
    val spinFirstPlayKey = booleanPreferencesKey("spin_first_play")
}
