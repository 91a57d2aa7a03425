/*
 * Formats numbers with digit grouping and at most two decimals through DecimalFormat in the
 * default locale. The resulting text is then passed to formatNumber(String), which rewrites the
 * separators so grouping becomes ',' and the decimal mark becomes '.'.
 */
package com.mivoria.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字格式化工具
 */
public class NumberFormatter {

    private static DecimalFormat formatter = new DecimalFormat("#,##0.##");

    public static String formatNumber(int number) {
        return formatNumber(formatter.format(number));
    }

    public static String formatNumber(double number) {
        return formatNumber(formatter.format(number));
    }

    public static String formatNumber(BigDecimal number) {
        return formatNumber(formatter.format(number));
    }

    /**
     * Like formatNumber(double), but a third decimal of 5 or more rounds up (0.125 gives "0.13")
     * instead of the default half-even rounding.
     */
    public static String formatHalfUp(double number) {
        DecimalFormat halfUp = new DecimalFormat("#,##0.##");
        halfUp.setRoundingMode(RoundingMode.HALF_UP);
        return formatNumber(halfUp.format(number));
    }

    /**
     * 格式化数字 ( 将金额中的','和'.'进行转换 )
     */
    public static String formatNumber(String str) {
        // Every '.' becomes ',' first. Then a final ',' counts as the decimal mark only when one
        // or two characters follow it. For example, "1.234,5" becomes "1,234,5" and then
        // "1,234.5", while "1.234" stays "1,234".
        String result = str.replace(".", ",");
        int index = result.lastIndexOf(",");
        if (index != -1 && (index == result.length() - 2 || index == result.length() - 3)) {
            result = result.substring(0, index) + "." + result.substring(index + 1);
        }

        // A no-break space used as the grouping mark also becomes ','.
        result = result.replace("\u00A0", ",");
        return result;
    }
}
