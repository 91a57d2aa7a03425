/*
 * Turns bytes into a standard Base64 string with no line breaks.
 */
package app.security.codec;

import android.util.Base64;

/**
 * 设备信息等参数的编码：Base64，不换行
 */
public final class Encoder {

    private Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
