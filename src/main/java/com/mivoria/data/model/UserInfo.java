/*
 * Gson model of the user's profile and balances, with server-time handling inherited from
 * ServerTimeBean. getPoint combines the server's point value with the settlement records and local
 * amount held by SettlementConfig, unless the payload sets ignore_local_settlement.
 */
package com.mivoria.data.model;

import app.core2.ArrayUtils;

import com.google.gson.annotations.SerializedName;
import com.mivoria.data.config3.SettlementConfig;
import com.mivoria.util.LuckyLog;

public class UserInfo extends ServerTimeBean implements ServerTimeAware {

    @SerializedName("email")
    private String email;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("currency")
    private String currency;

    @SerializedName("country")
    private String country;

    @SerializedName("gender")
    private int gender;

    /**
     * Cash and coin arrive as strings, not numbers.
     */
    @SerializedName("cash")
    private String cash;

    @SerializedName("coin")
    private String coin;

    @SerializedName("point")
    private int point;

    public String getCoin() {
        return coin;
    }

    /**
     * Returns this for chaining. getPoint still adds the local part on top of this value.
     */
    public UserInfo setPoint(int point) {
        this.point = point;

        return this;
    }

    /**
     * False when the field is missing from the JSON. When true, getPoint returns the raw server
     * value.
     */
    @SerializedName("ignore_local_settlement")
    private boolean ignoreLocalSettlement = false;

    /**
     * 服务端点数加上本地未成功结算的部分
     */
    public int getPoint() {
        if (ignoreLocalSettlement) {
            return point;
        }

        int recordsSize = ArrayUtils.size(SettlementConfig.getInstance().getSettlementRecords());
        double doubleRecord = SettlementConfig.getInstance().getLocalSettlement();

        // Each settlement record counts as 1000 points, the local amount is added, and the sum is
        // truncated to int. Example: point 500, 2 records and a local amount of 35.5 give 500 +
        // 2000 + 35.5 = 2535.5, returned as 2535.
        int combinedPoint = (int) (point + recordsSize * 1000 + doubleRecord);

        // Logging only; the result does not depend on it.
        LuckyLog.debug("UserInfoV2", String.format("doubleRecord: %s", doubleRecord));
        LuckyLog.debug("UserInfoV2", "getPoint: 真实token = " + point + "，加上未成功结算后的token = " + combinedPoint);

        return combinedPoint;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCash() {
        return cash;
    }

    public UserInfo setCash(String cash) {
        this.cash = cash;

        return this;
    }

}
