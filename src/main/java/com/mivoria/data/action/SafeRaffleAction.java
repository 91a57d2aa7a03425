/*
 * Raffle request that settles locally when the server answers with status 500 or above and a
 * HealthAction check reports the server unhealthy. In that case it appends one settlement record
 * and parses a synthetic success envelope whose data is a single locally built award. A healthy
 * server or any exception during the fallback hands the real response to the parent's handling.
 */
package com.mivoria.data.action;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import com.mivoria.data.config3.SettlementConfig;
import com.mivoria.data.model.CodeResponse;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.util.LuckyLog;

public class SafeRaffleAction extends RaffleAction {

    public SafeRaffleAction(int... data) {
        super(data);
    }

    @Override
    protected okhttp3.Response executeCall(final Request targetReq) throws Exception {
        // Pure pass-through to the parent's call.
        return super.executeCall(targetReq);
    }


    @Override
    protected LotteryResult interceptResponse(final okhttp3.Response httpResp) {
        return handleResponse(httpResp);
    }

    protected LotteryResult handleResponse(final Response httpResp) {
        // Statuses below 500 skip the health check entirely.
        if (httpResp.code() < 500) {
            return (LotteryResult) super.interceptResponse(httpResp);
        }
        LuckyLog.debug("SafeRaffleAction", "onRespReceived: 请求结算发生 500 异常");
        try {
            HealthAction ha = new HealthAction();
            // The health request runs synchronously while this response is being handled.
            CodeResponse healthResp = (CodeResponse) ha.execute2();
            if (!healthResp.isSuccess()) {
                LuckyLog.debug("SafeRaffleAction", "onRespReceived: 服务器状态异常，判定为本地结算，结算数量 1");
                SettlementConfig sc = SettlementConfig.getInstance();
                // Exactly one record is appended per local draw, regardless of how many ids were
                // requested.
                sc.appendRecords(1L);
                String lottery = this.buildLocalRaffle(healthResp);
                JSONObject respBody = new JSONObject();
                respBody.put("code", 10000);
                respBody.put("timestamp", healthResp.getServerTime());
                respBody.put("data", lottery);
                // Parsing through parseRaffleResult tags the local result with the requested ids,
                // the same way a real reply is tagged.
                return this.parseRaffleResult(respBody.toString());
            }
            LuckyLog.debug("SafeRaffleAction", "onRespReceived: 服务器状态正常，无需本地结算");
        } catch (Exception e) {
            e.printStackTrace();
            LuckyLog.debugWithThrowable("SafeRaffleAction", "onRespReceived: 获取服务器状态异常，无法处理本地结算逻辑：", e);
        }
        // Reached when the server is healthy or the fallback threw.
        return (LotteryResult) super.interceptResponse(httpResp);
    }

    private String buildLocalRaffle(final CodeResponse healthResp) {
        LotteryRecord record = new LotteryRecord();
        // One award of type 5 with content "1000", stamped with the health check's server time.
        record.setType(5);
        record.setContent(String.valueOf(1000));
        List<LotteryRecord> records = new ArrayList<>();
        records.add(record);
        LotteryResult result = new LotteryResult();
        result.setAwards(records);
        result.setTimestamp(healthResp.getServerTime());
        return result.toString();
    }
}
