/*
 * Gson model for hint and interstitial counts that the server sends as strings. Each getter parses
 * its string and falls back to a fixed positive default when the value is missing, not a number,
 * or negative.
 */
package com.mivoria.data.config;

import com.google.gson.annotations.SerializedName;

import app.core2.ArrayUtils;
import app.core2.Preconditions;

public class TimesConfig {

    @SerializedName(value = "hints_times")
    private String hintsTimes;

    @SerializedName(value = "line_inter_times")
    private String lineInterTimes;

    @SerializedName(value = "line_inter_start")
    private String lineInterStart;

    /**
     * For example, a hintsTimes of null gives 3, and "0" gives 0, because only values below zero
     * fall back to the default.
     */
    private static int parseOrDefault(String value, int defaultValue) {
        Preconditions.checkState(defaultValue > 0);
        int i = ArrayUtils.parseIntOrDefault(value, -1);
        return i >= 0 ? i : defaultValue;
    }

    public int getHintsTimes() {
        return parseOrDefault(hintsTimes, 3);
    }

    public int getLineInterStart() {
        return parseOrDefault(lineInterStart, 2);
    }

    public int getLineInterTimes() {
        return parseOrDefault(lineInterTimes, 3);
    }
}
