/*
 * Turns text into key names from its UTF-8 bytes, either reversibly as Base64 or one-way as a hex
 * MD5 digest, which maps equal text to equal output.
 */
package app.core2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 键名的变换：encode可逆（base64），obfuscate不可逆（MD5的16进制）
 */
public class StringCodec {

    public static String encode(String text) {
        return BinaryCodec.encodeBase64(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String obfuscate(String text) {
        try {
            return BinaryCodec.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
