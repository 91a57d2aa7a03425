/*
 * List response parsed from JSON. isSuccess holds only when the code field equals 10000, so a
 * missing code fails.
 */
package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataListResponse extends ServerTimeBean {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private List<Object> data;

    public boolean isSuccess() {
        return code == 10000;
    }
}
