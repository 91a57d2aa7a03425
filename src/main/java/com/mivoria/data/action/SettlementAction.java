/*
 * Posts pending play ids to the settlement endpoint as a JSON array under "play_ids". The reply is
 * parsed whole into a DataListResponse instead of going through the base data and code pipeline,
 * and it is rejected unless the response reports success.
 */
package com.mivoria.data.action;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivoria.data.model.DataListResponse;
import com.mivoria.util.LuckyLog;

import app.core2.http.MediaTypes;
import app.core2.ArrayUtils;
import app.core2.JsonUtils;

public class SettlementAction extends BaseApiAction2<DataListResponse> {

    /**
     * Ids kept from the pending settlement records that SettlementAwareAction passes in.
     */
    private final List<Long> playIds;

    @Override
    protected DataListResponse parseBody(String string) throws Exception {
        return this.parseSettlementResult(string);
    }

    public SettlementAction(final List<Long> playIds) {
        super("SettlementAction", DataListResponse.class, "/api/v1/activity/outline/settlement");
        this.playIds = playIds;
    }

    @Override
    protected void buildRequest(final Request.Builder queryBuilder) throws Exception {
        super.buildRequest(queryBuilder);
        final JSONObject reqBody = new JSONObject();
        final JSONArray idsArray = new JSONArray();
        // The size is read once, and null entries are skipped: ids [5, null, 8] send [5,8].
        for (int i = 0, n = ArrayUtils.size(this.playIds); i < n; i++) {
            final Long playId = this.playIds.get(i);
            if (playId != null) {
                idsArray.put((long) playId);
            }
        }
        reqBody.put("play_ids", idsArray);
        LuckyLog.info("SettlementAction", "request body = " + reqBody);
        final RequestBody body = RequestBody.create(MediaTypes.JSON, reqBody.toString());
        queryBuilder.post(body);
    }

    protected DataListResponse parseSettlementResult(final String body) throws Exception {
        // This bypasses parseResponseJson, so checkErrorCode and syncTimestamp never run;
        // isSuccess alone decides acceptance.
        final DataListResponse resp = JsonUtils.fromJson(body, DataListResponse.class);
        if (resp == null || !resp.isSuccess()) {
            throw new ActionException("离线结算接口返回状态码异常");
        }
        return resp;
    }
}
