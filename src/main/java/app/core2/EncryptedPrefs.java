/*
 * Wraps a PrefsStorage so that each key is first built by the storage and then optionally
 * transformed, and each non-null value is encrypted with a StringCipher before it is stored. Reads
 * repeat the same key transformation and then decrypt. A value is therefore found again only by an
 * instance built with the same codecType and mode as the instance that wrote it. Booleans and
 * numbers are stored as their String.valueOf text and parsed back by ArrayUtils helpers, with the
 * caller's default as the fallback.
 */
package app.core2;

import app.core.cipher.StringCipher;

/**
 * 对键做编码、对值做加密后再存储的偏好设置包装类
 */
public class EncryptedPrefs {

    private final PrefsStorage storage;
    private final StringCipher cipher;
    private final int mode;
    private final int codecType;

    /**
     * Defaults to codecType 0, which keeps keys as built, and mode 0, which uses encrypt and
     * decrypt.
     */
    public EncryptedPrefs(PrefsStorage storage, StringCipher cipher) {
        this(storage, cipher, 0, 0);
    }

    /**
     * The arguments come in the order codecType then mode, which is the reverse of the order the
     * fields are assigned.
     */
    public EncryptedPrefs(PrefsStorage storage, StringCipher cipher, int codecType, int mode) {
        this.storage = storage;
        this.cipher = cipher;
        this.mode = mode;
        this.codecType = codecType;
    }

    private String transformKey(String key) {
        // Any codecType other than 1 to 4 leaves the key unchanged, because the switch has no
        // default branch.
        switch (codecType) {
            case 1:
                key = StringCodec.obfuscate(key);
                break;
            case 2:
                key = StringCodec.encode(key);
                break;
            case 3:
                key = cipher.encrypt(key);
                break;
            case 4:
                key = cipher.encryptAlt(key);
                break;
        }
        return key;
    }

    public final EncryptedPrefs putString(String key, String value) {
        key = transformKey(storage.buildKey(key));
        // A null value is passed to storage as null and never goes through the cipher.
        if (value != null) {
            if (mode == 0) {
                value = cipher.encrypt(value);
            } else {
                value = cipher.encryptAlt(value);
            }
        }
        storage.put(key, value);
        return this;
    }

    public final String getString(String key, String defValue) {
        key = transformKey(storage.buildKey(key));
        // Reads with a null default so that a missing entry can be detected, answered with
        // defValue and never passed to decrypt.
        String value = storage.get(key, null);
        if (value != null) {
            if (mode == 0) {
                value = cipher.decrypt(value);
            } else {
                value = cipher.decryptAlt(value);
            }
        } else {
            value = defValue;
        }
        return value;
    }

    public final EncryptedPrefs putBoolean(String key, boolean value) {
        return putString(key, String.valueOf(value));
    }

    public final EncryptedPrefs putInt(String key, int value) {
        return putString(key, String.valueOf(value));
    }

    public final EncryptedPrefs putLong(String key, long value) {
        return putString(key, String.valueOf(value));
    }

    public final EncryptedPrefs putDouble(String key, double value) {
        return putString(key, String.valueOf(value));
    }

    public final boolean getBoolean(String key, boolean defValue) {
        // Because getString is called with null, a missing key yields defValue directly, and
        // stored text is parsed with defValue passed as its fallback.
        String value = getString(key, null);
        boolean result;
        if (value != null) {
            result = ArrayUtils.toBoolean(value, defValue);
        } else {
            result = defValue;
        }
        return result;
    }

    public final int getInt(String key, int defValue) {
        String value = getString(key, null);
        int result;
        if (value != null) {
            result = ArrayUtils.toInt(value, defValue);
        } else {
            result = defValue;
        }
        return result;
    }

    public final long getLong(String key, long defValue) {
        String value = getString(key, null);
        long result;
        if (value != null) {
            result = ArrayUtils.toLong(value, defValue);
        } else {
            result = defValue;
        }
        return result;
    }

    public final double getDouble(String key, double defValue) {
        String value = getString(key, null);
        double result;
        if (value != null) {
            result = ArrayUtils.toDouble(value, defValue);
        } else {
            result = defValue;
        }
        return result;
    }

}
