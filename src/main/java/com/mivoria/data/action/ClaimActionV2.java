/*
 * Claims the awards of one lottery session by posting to the claim endpoint with the session's
 * play id, and returns the updated wallet balance with the currency symbol applied. After a result
 * arrives, each event in the session is recorded as used, and any type-5 award adds piggy-bank
 * progress and a token.
 */
package com.mivoria.data.action;

import app.core2.http.MediaTypes;
import app.core2.ArrayUtils;

import com.mivoria.data.TokenManager;
import com.mivoria.data.config3.EventUsedConfig;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.WalletBalance;
import com.mivoria.ui.main.reward.piggybank.AdRewardHolder;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ClaimActionV2 extends CurrencyAwareAction<WalletBalance> {

    protected final LotteryResult session;

    public ClaimActionV2(LotteryResult session) {
        super("ClaimActionV2", WalletBalance.class, "/api/v2/claim");
        this.session = session;
    }

    /**
     * Claims the session's awards on the calling thread.
     */
    public WalletBalance claim() throws Exception {
        return execute2();
    }

    @Override
    protected void addQueryParams(HttpUrl.Builder urlBuilder) {
        super.addQueryParams(urlBuilder);
        // The play id is the only thing that identifies the session to the server; the JSON body
        // sent below is empty.
        urlBuilder.addQueryParameter("play_id", String.valueOf(session.getPlayId()));
    }

    @Override
    protected void prepareRequest(Request.Builder request) throws Exception {
        super.prepareRequest(request);
        // Always an empty object "{}", so the request is a POST with a JSON body rather than one
        // with no body.
        JSONObject object = new JSONObject();
        request.post(RequestBody.create(MediaTypes.JSON, object.toString()));
    }

    @Override
    protected void syncTimestamp(JSONObject object, WalletBalance result) throws Exception {
        super.syncTimestamp(object, result);
        List<ActivityItem> events = this.session.getEvents();
        int[] eventIds = this.session.getEventIds();
        if (events != null) {
            int size = ArrayUtils.size(events);
            for (int i = 0; i < size; i++) {
                int activityId = events.get(i).getId();
                EventUsedConfig.getInstance().recordUsage(result, activityId);
                applyClaimedItem(activityId);
            }
        } else if (eventIds != null) {
            for (int eventId : eventIds) {
                EventUsedConfig.getInstance().recordUsage(result, eventId);
                applyClaimedItem(eventId);
            }
        }
    }

    private void applyClaimedItem(int eventId) {
        LotteryRecord awardItem = this.session.findAward(eventId);
        // The award text is read as a number and scaled by 0.1, so "50" adds 5.0 progress; text
        // that is not a number adds 0, but a token is still added.
        if (awardItem != null && awardItem.getType() == 5) {
            AdRewardHolder.addPiggyBankProgress(
                    ArrayUtils.parseDoubleOrDefault(awardItem.getText(), 0D) * 0.1D);
            TokenManager.INSTANCE.addToken();
        }
    }
}
