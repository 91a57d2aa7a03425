/*
 * Turns each byte into two lowercase hex digits, high nibble first.
 */
package app.core.net.crypto;

/**
 * 字节转小写十六进制
 */
public final class HexEncoder {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexEncoder() {
    }

    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte 0xff is -1, -1 >> 4 is still -1, and -1 & 0x0f
            // gives 15, 'f'.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
