/*
 * Formats a multiplier with at most one decimal digit.
 */
package com.mivoria.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 倍数的显示：最多一位小数，如 2、1.5
 */
public class RatioFormatter {

    public static String format(float ratio) {
        // US symbols keep the point as the separator. The default half-even rounding turns 1.25
        // into 1.2 and 2.0 into 2.
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(ratio);
    }
}
