/*
 * Converts byte arrays to and from Base64 text and to and from hexadecimal text with two digits
 * per byte. Every method is static and keeps no state. The Base64 pair uses the Android Base64
 * class without line wrapping, and the hex pair is written out by hand.
 */
package app.core2;

/**
 * 字节、各种编码互相转换的工具类
 */

public class BinaryCodec {

    /**
     * 用base64算法将字节编码为字符串
     *
     * @param bytes 字节数组
     * @return base64算法编码的字符串
     */
    public static String encodeBase64(byte... bytes) {
        // NO_WRAP keeps the output on a single line with no line breaks inside it and no trailing
        // newline.
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    /**
     * 将base64字符串解码为字节数组
     *
     * @param base64Text base64字符串
     * @return 解码后的字节数组
     */
    public static byte[] decodeBase64(String base64Text) {
        return android.util.Base64.decode(base64Text, android.util.Base64.NO_WRAP);
    }

    /**
     * 将字节数组转16进制字符串
     *
     * @param bytes 字节数组
     * @return 16进制字符串
     */
    public static String toHexString(byte... bytes) {
        return toHexString(false, bytes);
    }

    /**
     * 将字节数组转16进制字符串
     *
     * @param isUpper 是否大写
     * @param bytes   字节数组
     * @return 16进制字符串
     */
    public static String toHexString(boolean isUpper, byte... bytes) {
        if (bytes.length == 0) return "";
        // Two hex characters are written per byte, so the capacity is twice the byte count.
        StringBuilder stringBuilder = new StringBuilder(bytes.length << 1);
        for (byte aByte : bytes) {
            // Masking with 0xff maps negative bytes to 0..255, and a single-digit result gets a
            // leading zero. For example, byte -1 gives "ff", and byte 10 gives "a", which is
            // written as "0a".
            String temp = Integer.toHexString(0xff & aByte);
            if (isUpper) {
                temp = temp.toUpperCase();
            }
            if (temp.length() == 1) {
                stringBuilder.append("0").append(temp);
            } else {
                stringBuilder.append(temp);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 将16进制字符串转字节数组
     *
     * @param hexString 16进制字符串
     * @return 字节数组，空字符串时返回null
     */
    public static byte[] fromHexString(String hexString) {
        int length = hexString.length();
        if (length == 0) return null;
        int len = length / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each pair is read as the high digit times 16 plus the low digit, then narrowed to a
            // byte. For example, "0aff" gives 0*16+10 = 10, and 15*16+15 = 255, which is stored as
            // -1.
            bytes[i] = (byte) (Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16) * 0x10 + Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return bytes;
    }

}
