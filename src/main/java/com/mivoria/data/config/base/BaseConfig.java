/*
 * Base class for the preference-backed config singletons. It wraps a PrefsStorage, and its
 * constructor builds a key-derived EncryptedStore and installs it on that storage. Subclasses then
 * reach both plain and encrypted values through getStore().
 */
package com.mivoria.data.config.base;

import android.content.SharedPreferences;

import com.mivoria.data.AppConfig;

import app.crypto.EncryptedStore;
import app.crypto.KeyDeriver;

import app.core2.PrefsStorage;

public abstract class BaseConfig {

	private PrefsStorage store;

	public BaseConfig(SharedPreferences preferences) {
		this(new PrefsStorage(preferences));
	}

	public BaseConfig(PrefsStorage storage) {
		this.store = storage;

        byte[] uuid = AppConfig.getInstance().getInstallationUuid();

		// The salt and the length argument both come from AppConfig, so AppConfig must be usable
		// before any config subclass is constructed.
		byte[] key = new KeyDeriver.Builder("PREFS_KEY_PASSPHRASE", AppConfig.getInstance().getUuidLength()).withSalt(uuid).build().deriveKey();
		this.store.setKey(new EncryptedStore.Builder().withKey(key).build());
	}

	protected PrefsStorage getStore() {
		return store;
	}
}
