package com.mivoria.data.config.base;

import android.content.SharedPreferences;

import com.mivoria.data.AppConfig;

import app.core2.crypto.KeyHolder;
import app.core2.crypto.SymmetricCipher;

import app.core2.PrefsStorage;

public abstract class BaseConfig {

	private PrefsStorage store;

	public BaseConfig(SharedPreferences preferences) {
		this(new PrefsStorage(preferences));
	}

	/**
	 * Every store gets its key here, before any subclass reads or writes.
	 */
	public BaseConfig(PrefsStorage storage) {
		this.store = storage;

        byte[] uuid = AppConfig.getInstance().getInstallationUuid();

		// The key is derived from the installation UUID, so values saved earlier can be read back
		// under the same UUID.
		byte[] key = new SymmetricCipher.Builder("PREFS_KEY_PASSPHRASE", AppConfig.getInstance().getUuidLength()).setInput(uuid).build().doFinal();
		this.store.setKey(new KeyHolder.Builder().withBytes(key).build());
	}

	protected PrefsStorage getStore() {
		return store;
	}
}
