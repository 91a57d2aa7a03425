/*
 * Posts the user's cash and point values to the sync endpoint after the inherited step has tried
 * to flush pending settlements; the coin value is always sent as 0.
 */
package com.mivoria.data.action;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import com.mivoria.data.model.WalletSnapshot;

import app.core2.http.MediaTypes;

public class SynchronizeUserActionV2 extends SettlementAwareAction<WalletSnapshot> {

    private final String cash;
    private final int point;

    public SynchronizeUserActionV2(String cash, int points) {
        super("SynchronizeUserActionV2", WalletSnapshot.class, "/api/v2/user/sync");
        this.cash = cash;
        this.point = points;
    }

    @Override
    protected void buildRequest(Request.Builder requestBuilder) throws Exception {
        super.buildRequest(requestBuilder);
        JSONObject reqBody = new JSONObject();
        reqBody.put("cash", cash);
        reqBody.put("point", point);
        // Coin is hard-coded to zero, whatever the caller holds.
        reqBody.put("coin", 0);
        RequestBody body =
                RequestBody.create(MediaTypes.JSON, reqBody.toString());
        requestBuilder.post(body);
    }
}
