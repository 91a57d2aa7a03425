/*
 * Runs one A/B request with the id 1401 and always hands the callback an AbConfigs, whether the
 * request succeeds or fails. On success the body's "datas" then "infos" object is parsed with
 * Gson. A missing level, an empty "cfgs" array, a JSON error or an empty body leaves the default
 * from AbConfigs.createDefault. On failure the reason is logged and reported to AbTestStats before
 * the default is delivered.
 */
package com.mivoria.data.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.abtest.AbBean;
import com.mivoria.application.LuckyApplication;
import com.mivoria.analytics.AbTestStats;
import com.mivoria.util.LuckyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 AB测试加载器
 */
public class AbConfigLoader {

    public static final String TAG = "c";

    public static void fetch(final AbConfigCallback callback) {
        final Context context = LuckyApplication.getContext();
        AbRequest request = new AbRequest(context, String.valueOf(1401), new AbTestListener() {
            @Override
            public void onFinish(String bid, AbBean result) {
                super.onFinish(bid, result);
                // The default is built first, so each exit path below hands the callback a
                // non-null result.
                AbConfigs success = AbConfigs.createDefault();
                if (result != null && !TextUtils.isEmpty(result.getJsonStr())) {
                    String resp = result.getJsonStr();
                    LuckyLog.verbose(TAG, String.format("ab-1401 success, resp:%s", resp));
                    try {
                        JSONObject obs = new JSONObject(resp)
                                .getJSONObject("datas")
                                .getJSONObject("infos");
                        // An empty "cfgs" array keeps the default instead of yielding an AbConfigs
                        // with no entries.
                        if(obs.getJSONArray("cfgs").length() > 0) {
                            success = AbConfigs.parseConfigs(obs.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(null != callback) {
                    callback.onResult(success);
                }
            }

            @Override
            public void onException(String bid, int reason) {
                super.onException(bid, reason);
                LuckyLog.error(TAG, String.format("ab-1401 failed,reason:%s", reason));
                // The numeric reason is sent as a string, with an empty third argument.
                AbTestStats.reportFailure(bid, reason + "", "");
                if(null != callback) {
                    callback.onResult(AbConfigs.createDefault());
                }
            }
        });
        request.request();
    }

    public interface AbConfigCallback {
        void onResult(AbConfigs info);
    }
}
