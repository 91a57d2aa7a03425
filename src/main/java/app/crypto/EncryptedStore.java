/*
 * Carries key bytes built through its Builder. PrefsStorage.setKey hands them to a StringCipher,
 * so their length must be one that AES accepts.
 */
package app.crypto;

/**
 * 加密存储使用的密钥，交给{@link app.core2.PrefsStorage}后，由它加密保存的值
 */
public class EncryptedStore {

    private final byte[] key;

    private EncryptedStore(byte[] key) {
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }

    public static class Builder {
        private byte[] key;

        public Builder withKey(byte[] key) {
            this.key = key;
            return this;
        }

        public EncryptedStore build() {
            return new EncryptedStore(key);
        }
    }
}
