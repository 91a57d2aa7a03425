/*
 * Gson model for exchange settings that the server sends as strings. Each getter parses its string
 * and falls back to a fixed positive default when the value is missing, not a number, or negative.
 */
package com.mivoria.data.config;

import com.google.gson.annotations.SerializedName;

import app.core2.ArrayUtils;
import app.core2.Preconditions;

public class ExchangeConfig {

    @SerializedName(value = "new_opacity")
    private String newOpacity;

    @SerializedName(value = "double_opacity")
    private String doubleOpacity;

    @SerializedName(value = "purse_opacity")
    private String purseOpacity;

    @SerializedName(value = "exchange_ratio")
    private String exchangeRatio;

    /**
     * parseIntOrDefault returns -1 when parsing fails, so "-5" and "abc" both give the default,
     * while "0" is kept as 0. The precondition rejects a default that is not positive.
     */
    private static int parseOrDefault(String value, int defaultValue) {
        Preconditions.checkState(defaultValue > 0);
        int i = ArrayUtils.parseIntOrDefault(value, -1);
        return i >= 0 ? i : defaultValue;
    }

    public int getNewOpacity() {
        return parseOrDefault(newOpacity, 20);
    }

    public int getDoubleOpacity() {
        return parseOrDefault(doubleOpacity, 30);
    }

    public int getPurseOpacity() {
        return parseOrDefault(purseOpacity, 50);
    }

    public int getExchangeRatio() {
        return parseOrDefault(exchangeRatio, 100000);
    }
}
