/*
 * Declares the app's preferences DataStore as a Context extension property.
 */
package com.mivoria.data.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one instance per process for this file name.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "mivoria-data-store")
