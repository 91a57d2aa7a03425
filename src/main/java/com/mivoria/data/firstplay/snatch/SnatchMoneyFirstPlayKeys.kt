/*
 * Declares the boolean DataStore preferences key stored under "snatch_money_first_play".
 */
package com.mivoria.data.firstplay.snatch

import androidx.datastore.preferences.core.booleanPreferencesKey

object SnatchMoneyFirstPlayKeys {
    val snatchMoneyFirstPlayKey = booleanPreferencesKey("snatch_money_first_play")
}
