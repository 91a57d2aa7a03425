/*
 * Encrypts and decrypts strings with AES under one key, in two deterministic formats that must be
 * paired: encrypt with decrypt, encryptAlt with decryptAlt. Both go through run, which builds a
 * fresh Cipher on each call, supplies a constant IV only for CBC, and wraps any crypto failure in
 * IllegalStateException. The decrypt methods catch any RuntimeException and return null, while the
 * encrypt methods let the exception propagate.
 */
package app.core.cipher;

import app.core2.BinaryCodec;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串的AES加解密。两种方式都是确定性的（同样的明文得到同样的密文），所以也能用来加密键名：
 * encrypt为AES/ECB，结果用base64编码；encryptAlt为AES/CBC（全零IV），结果用16进制编码。
 * 解密失败时返回null。
 */
public class StringCipher {

    private final SecretKeySpec key;

    public StringCipher(byte[] key) {
        // The key length is checked only when a Cipher is initialised, so a key that AES rejects
        // makes every later encrypt throw and every decrypt return null.
        this.key = new SecretKeySpec(key, "AES");
    }

    public String encrypt(String text) {
        return BinaryCodec.encodeBase64(run(Cipher.ENCRYPT_MODE, "AES/ECB/PKCS5Padding", text.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String text) {
        try {
            return new String(run(Cipher.DECRYPT_MODE, "AES/ECB/PKCS5Padding", BinaryCodec.decodeBase64(text)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String encryptAlt(String text) {
        return BinaryCodec.toHexString(run(Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding", text.getBytes(StandardCharsets.UTF_8)));
    }

    public String decryptAlt(String text) {
        try {
            return new String(run(Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding", BinaryCodec.fromHexString(text)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private byte[] run(int mode, String transformation, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            if (transformation.contains("CBC")) {
                cipher.init(mode, key, new IvParameterSpec(new byte[16]));
            } else {
                cipher.init(mode, key);
            }
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
