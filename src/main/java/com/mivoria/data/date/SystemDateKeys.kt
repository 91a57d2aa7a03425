/*
 * Declares the long-typed DataStore preferences key stored under "system_date".
 */
package com.mivoria.data.date

import androidx.datastore.preferences.core.longPreferencesKey

object SystemDateKeys {

    val systemDateKey = longPreferencesKey("system_date")
}
