/*
 * Wraps a SharedPreferences for typed reads and writes, and each write is a separate edit. setKey
 * creates the optional encrypted view: it wraps the key bytes in a StringCipher and hands that
 * cipher and this storage to an EncryptedPrefs, and until then getEncryptedPrefs returns null.
 * Several methods are aliases: getString and putString call get and put, setEncryptedStore calls
 * setKey, and getEncryptedStore returns the same object as getEncryptedPrefs.
 */
package app.core2;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.cipher.StringCipher;
import app.crypto.EncryptedStore;

/**
 * SharedPreferences的包装；设置了密钥后，{@link #getEncryptedPrefs()}提供加密读写
 */
public class PrefsStorage {

    private final SharedPreferences preferences;
    private EncryptedPrefs encryptedPrefs;

    public PrefsStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public PrefsStorage(Context context, String file, int mode) {
        this(context.getSharedPreferences(file, mode));
    }

    public String buildKey(String key) {
        return key;
    }

    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void setKey(EncryptedStore key) {
        // Each call replaces the previous EncryptedPrefs with one built from the new key.
        this.encryptedPrefs = new EncryptedPrefs(this, new StringCipher(key.getKey()));
    }

    public void setEncryptedStore(EncryptedStore store) {
        setKey(store);
    }

    /**
     * 没有设置密钥时返回null
     */
    public EncryptedPrefs getEncryptedPrefs() {
        return encryptedPrefs;
    }

    public EncryptedPrefs getEncryptedStore() {
        return encryptedPrefs;
    }

    public String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
