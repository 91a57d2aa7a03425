/*
 * Order id parsed from the order_id key, along with currency symbol and server time.
 */
package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

public class OrderBean extends CurrencyBean {
    @SerializedName("order_id")
    private long orderId;
}
