/*
 * Cash and point amounts parsed from JSON, together with the currency symbol and server time of
 * CurrencyBean.
 */
package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

public class CashPoints extends CurrencyBean {
    @SerializedName("cash")
    private String cash;
    @SerializedName("point")
    private int point;

    public String getCash() {
        return cash;
    }

    public int getPoint() {
        return point;
    }
}
