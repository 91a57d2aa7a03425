/*
 * Fills a new array of the requested length from one shared SecureRandom.
 */
package app.crypto;

import java.security.SecureRandom;

/**
 * 生成安全随机字节
 */
public class RandomBytes {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] generate(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
