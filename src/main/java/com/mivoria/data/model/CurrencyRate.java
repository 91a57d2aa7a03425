/*
 * Exchange rate data parsed from JSON; convertAmount multiplies a value by the scale and by the
 * dollar rate.
 */
package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

public class CurrencyRate extends ServerTimeBean {
    @SerializedName("currency")
    private String currency;
    @SerializedName("dollar_currency_rate")
    private double dollarCurrencyRate;
    @SerializedName("scale")
    private double scale;
    @SerializedName("country")
    private String country;

    public String getCurrency() {
        return currency;
    }

    public double getDollarCurrencyRate() {
        return dollarCurrencyRate;
    }

    public double getScale() {
        return scale;
    }

    /**
     * For val 10, scale 0.5 and rate 7 the result is 35.0. A missing scale or rate parses as 0 and
     * gives 0.
     */
    public double convertAmount(double val) {
        return val * scale * dollarCurrencyRate;
    }
}
