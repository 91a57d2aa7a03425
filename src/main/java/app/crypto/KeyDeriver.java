/*
 * Turns a passphrase and a salt into raw key bytes with PBKDF2 at 1000 iterations. The Builder
 * takes the passphrase and the bit length up front and the salt optionally. build copies these
 * into a deriver whose fields cannot change, and every deriveKey call computes the key again from
 * them.
 */
package app.crypto;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 由口令和盐派生对称密钥（PBKDF2WithHmacSHA1），同样的口令、盐和长度总是得到同样的密钥
 */
public class KeyDeriver {

    private static final int ITERATIONS = 1000;

    private final String passphrase;
    private final int bits;
    private final byte[] salt;

    private KeyDeriver(Builder builder) {
        this.passphrase = builder.passphrase;
        this.bits = builder.bits;
        this.salt = builder.salt;
    }

    /**
     * @return bits / 8 字节长的密钥
     */
    public byte[] deriveKey() {
        try {
            // bits is the requested key length, so 128 gives 16 bytes, a size StringCipher can use
            // as an AES key. Any failure, including a salt that was never set, surfaces as
            // IllegalStateException.
            PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt, ITERATIONS, bits);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final String passphrase;
        private final int bits;
        private byte[] salt;

        public Builder(String passphrase, int bits) {
            this.passphrase = passphrase;
            this.bits = bits;
        }

        public Builder withSalt(byte[] salt) {
            this.salt = salt;
            return this;
        }

        public KeyDeriver build() {
            return new KeyDeriver(this);
        }
    }
}
