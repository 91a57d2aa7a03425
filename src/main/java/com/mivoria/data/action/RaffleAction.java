/*
 * Requests a raffle draw for one or more lottery entries. The ids are joined into a
 * comma-separated lottery_ids query parameter, and the request is sent as a POST with a JSON body.
 * The parsed LotteryResult is then tagged with the items or ids it was built from. Error code
 * 10003 passes the code check alongside the base's accepted code, so such a response is parsed as
 * a normal result.
 */
package com.mivoria.data.action;

import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.util.LuckyLog;

import app.core2.http.MediaTypes;
import app.core2.ArrayUtils;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RaffleAction extends CurrencyAwareAction<LotteryResult> {

    /**
     * Exactly one of lotteryItems and lotteryIds is non-null, depending on which constructor ran;
     * parseRaffleResult uses whichever is set.
     */
    private final ActivityItem[] lotteryItems;
    private final int[] lotteryIds;
    private final String lotteryIdsParam;

    @Override
    protected LotteryResult parseBody(String body) throws Exception {
        return this.parseRaffleResult(body);
    }

    public RaffleAction(ActivityItem... lotteryItems) {
        super("RaffleAction", LotteryResult.class, "/api/v1/lottery");
        // An empty argument list fails here, before deleteCharAt below could run on an empty
        // builder.
        if (ArrayUtils.isEmpty(lotteryItems)) {
            throw new IllegalStateException(
                    "Please provide one or more parameters for " + RaffleAction.class.getCanonicalName()
            );
        }
        this.lotteryItems = lotteryItems;
        this.lotteryIds = null;
        StringBuilder sb = new StringBuilder();
        for (ActivityItem item : lotteryItems) {
            sb.append(item.getId()).append(",");
        }
        // Drops the trailing comma: items with ids 3 and 7 build "3,7," and leave "3,7".
        sb.deleteCharAt(sb.length() - 1);
        this.lotteryIdsParam = sb.toString();
    }

    public RaffleAction(int... lotteryIds) {
        super("RaffleAction", LotteryResult.class, "/api/v1/lottery");
        if (ArrayUtils.isEmpty(lotteryIds)) {
            throw new IllegalStateException(
                    "Please provide one or more parameters for " + RaffleAction.class.getCanonicalName()
            );
        }
        this.lotteryItems = null;
        this.lotteryIds = lotteryIds;
        StringBuilder sb = new StringBuilder();
        for (int item : lotteryIds)
            sb.append(item).append(",");
        // Same trimming as the item constructor; ids 4, 9, 12 become "4,9,12".
        sb.deleteCharAt(sb.length() - 1);
        this.lotteryIdsParam = sb.toString();
    }

    /**
     * Plays the raffle on the calling thread.
     */
    public LotteryResult draw() throws Exception {
        return execute2();
    }

    @Override
    protected void addQueryParams(HttpUrl.Builder queryBuilder) {
        // Super runs first so inherited query parameters stay in place; lottery_ids is added after
        // them.
        super.addQueryParams(queryBuilder);
        queryBuilder.addQueryParameter("lottery_ids", this.lotteryIdsParam);
    }

    @Override
    protected void buildRequest(Request.Builder requestBuilder) throws Exception {
        super.buildRequest(requestBuilder);
        // The posted JSON object stays empty, so the log shows "{}" and the ids travel only in the
        // query string.
        JSONObject reqBody = new JSONObject();
        LuckyLog.info("RaffleAction", "request body = " + reqBody);
        RequestBody body =
                RequestBody.create(MediaTypes.JSON, reqBody.toString());
        requestBuilder.post(body);
    }

    @Override
    protected void checkErrorCode(int code) throws Exception {
        // Code 10003 is accepted without throwing; every other code falls through to the base
        // check, which accepts only 10000.
        if (code == 10003) return;
        super.checkErrorCode(code);
    }

    protected LotteryResult parseRaffleResult(String body) throws Exception {
        // This must call super.parseBody: this.parseBody is overridden to call parseRaffleResult,
        // so calling it here would loop forever.
        LotteryResult resp = super.parseBody(body);
        if (resp == null) {
            LuckyLog.debug("RaffleAction", "resp == null");
            throw new ActionException("Raffle action result is null");
        }

        // Items take precedence over ids; a result is tagged with exactly one of them.
        if (!ArrayUtils.isEmpty(lotteryItems))
            resp.setEventArray(lotteryItems);
        else if (!ArrayUtils.isEmpty(lotteryIds))
            resp.setEventIds(lotteryIds);
        return resp;
    }
}
