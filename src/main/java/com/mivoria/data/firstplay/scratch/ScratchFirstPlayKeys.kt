/*
 * Declares the boolean DataStore preferences key stored under "scratch_first_play".
 */
package com.mivoria.data.firstplay.scratch

import androidx.datastore.preferences.core.booleanPreferencesKey

object ScratchFirstPlayKeys {
    val scratchFirstPlayKey = booleanPreferencesKey("scratch_first_play")
}
