/*
 * Cash, point and coin values parsed from JSON, alongside the server time fields of
 * ServerTimeBean.
 */
package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

public class WalletSnapshot extends ServerTimeBean {
    @SerializedName("cash")
    private String cash;
    @SerializedName("point")
    private int point;
    @SerializedName("coin")
    private int coin;
}
