/*
 * Claim request that falls back to local settlement when the server answers with status 500 or
 * above. It runs HealthAction, and if the server reports unhealthy, it records the number of
 * awards in SettlementConfig and builds a synthetic success response holding a flagged
 * WalletBalance of 1000 points. A lower status, a healthy server, no awards, or any exception
 * during the fallback each leads to the parent's normal handling of the real response.
 */
package com.mivoria.data.action;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import com.mivoria.data.config3.SettlementConfig;
import com.mivoria.data.model.CodeResponse;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.WalletBalance;
import com.mivoria.util.LuckyLog;

import app.core2.ArrayUtils;

public class SafeClaimAction extends ClaimActionV2 {

    public SafeClaimAction(LotteryResult lotteryResult) {
        super(lotteryResult);
    }

    @Override
    protected Response executeCall(Request req) throws Exception {
        // Pure pass-through to the parent's call.
        return super.executeCall(req);
    }

    @Override
    protected WalletBalance interceptResponse(Response resp) {
        return this.handleResponse(resp);
    }

    protected WalletBalance handleResponse(Response httpResp) {
        // Statuses below 500 go straight to the parent's handling without a health check.
        if (httpResp.code() < 500)
            return super.interceptResponse(httpResp);

        LuckyLog.debug("SafeClaimAction", "onRespReceived: 请求结算发生 500 异常");
        try {
            HealthAction ha = new HealthAction();
            // The health check runs synchronously inside response handling, adding a second
            // request to this one.
            CodeResponse healthResp = ha.execute2();
            if (healthResp.isSuccess()) {
                LuckyLog.debug("SafeClaimAction", "onRespReceived: 服务器状态正常，无需本地结算");
                return super.interceptResponse(httpResp);
            }

            // The count comes from the awards in the claimed draw's session; zero awards leaves
            // nothing to settle locally.
            int count = ArrayUtils.size(this.session.getAwards());
            LuckyLog.debug("SafeClaimAction", "onRespReceived: 服务器状态异常，判定为本地结算，结算数量 = ", count);
            if (count <= 0)
                return super.interceptResponse(httpResp);

            SettlementConfig sc = SettlementConfig.getInstance();
            // Records are appended before the fake response is built and are not removed if a
            // later step throws, so SettlementAwareAction will still try to settle them.
            sc.appendRecords(count);

            String balance = this.buildLocalSettlement(healthResp);
            JSONObject respBody = new JSONObject();
            // The envelope copies the server's shape: code 10000 passes checkErrorCode, and the
            // timestamp feeds syncTimestamp, so parseBody accepts it like a real reply.
            respBody.put("code", 10000);
            respBody.put("timestamp", healthResp.getServerTime());
            respBody.put("data", balance);
            return this.parseBody(respBody.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LuckyLog.debugWithThrowable("SafeClaimAction", "onRespReceived: 获取服务器状态异常，无法处理本地结算逻辑：", e);
        }

        return super.interceptResponse(httpResp);
    }

    private String buildLocalSettlement(final CodeResponse healthResp) {
        WalletBalance balance = new WalletBalance();
        // The flag is what makes the chained raffle-claim tasks replace the draw result with these
        // points.
        balance.setFlagged(true);
        balance.setPoint(1000);
        balance.setTimestamp(healthResp.getServerTime());
        return balance.toString();
    }
}
