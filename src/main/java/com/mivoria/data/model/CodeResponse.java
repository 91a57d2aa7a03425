/*
 * Its only check, isSuccess, is whether the code field equals 10000. A missing code parses as 0
 * and fails.
 */
package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

public class CodeResponse extends ServerTimeBean {
    @SerializedName("code")
    private int code;

    public boolean isSuccess() {
        return code == 10000;
    }
}
