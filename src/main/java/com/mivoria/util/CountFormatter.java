/*
 * Shortens counts of 1000 or more to whole thousands, so 1999 becomes "1k".
 */
package com.mivoria.util;

public class CountFormatter {
    public static String formatCount(int num) {
        if (num >= 1000) {
            return num / 1000 + "k";
        } else {
            return String.valueOf(num);
        }
    }
}
