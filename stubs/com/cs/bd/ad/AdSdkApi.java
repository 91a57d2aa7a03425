// Stand-in for the app maker's ad SDK entry point: init, client params and the ad config of each module code.
package com.cs.bd.ad;

import android.content.Context;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.params.ClientParamsStore;
import com.cs.bd.ad.params.bean.AdSourceBean;
import com.cs.bd.commerce.util.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The real SDK fetches each module's ad config from the maker's server. This one answers from the
 * module codes the app uses (com.mivoria.ads.AdCodes, production and test values alike), with one
 * ad source per module whose unit id is "standin-<code>", of no network type but for the open-ad
 * module; unknown codes get null, as an unknown module gets no config.
 */
public final class AdSdkApi {

    private static final String TAG = "AdSdkApi";

    /** Module codes of AdCodes: request, show, close, reward video, interstitial, splash, native, full screen, draw, feed, plaque. */
    private static final int[] PRODUCTION_MODULES = {8850, 8849, 8851, 11679, 11707, 11705, 11709, 11711, 11713, 11721, 11791};
    private static final int[] TEST_MODULES = {732, 731, 733, 1095, 1097, 1099, 1101, 1103, 1105, 1107, 1147};
    /** Reward video, production and test. */
    private static final int[] OPEN_AD_MODULES = {11679, 1095};

    private static final Map<Integer, BaseModuleDataItemBean> MODULES = new HashMap<>();

    static {
        for (int code : PRODUCTION_MODULES) {
            MODULES.put(code, plainConfig(code, 0));
        }
        for (int code : TEST_MODULES) {
            MODULES.put(code, plainConfig(code, 0));
        }
        // The app loads its open ad from the reward video module (OpenAdRequester): a MAX source,
        // the network of AppOpenAdOutOpt's CacheKey, which the wrappers of the open ad show.
        for (int code : OPEN_AD_MODULES) {
            MODULES.put(code, plainConfig(code, 20));
        }
    }

    private static volatile boolean testServer;
    private static volatile boolean initialized;

    private AdSdkApi() {
    }

    private static BaseModuleDataItemBean plainConfig(int code, int networkType) {
        AdSourceBean source = new AdSourceBean(code, "standin-" + code, networkType);
        return new BaseModuleDataItemBean(code, Collections.singletonList(source));
    }

    public static void setTestServer(boolean useTestServer) {
        testServer = useTestServer;
    }

    public static void initSDK(Context context, String deviceId, String userId, String googleAdId,
                               String appVersion, ClientParams params) {
        ClientParamsStore.getInstance(context).save(params);
        initialized = true;
        LogUtils.d(TAG, "initSDK: device=" + deviceId + " user=" + userId + " gaid=" + googleAdId + " version=" + appVersion
                + " testServer=" + testServer + " " + params);
    }

    public static void setClientParams(Context context, ClientParams params) {
        ClientParamsStore.getInstance(context).save(params);
        LogUtils.d(TAG, "setClientParams: " + params);
    }

    /**
     * Whether ad statistics lead with a timestamp field: the server side of this SDK never asks for it here.
     */
    public static boolean isStatisticsTimestampEnabled() {
        return false;
    }

    public static void setGoogleAdId(Context context, String id) {
        LogUtils.d(TAG, "setGoogleAdId: " + id);
    }

    /** The ad config of a module code, or null for a code the SDK doesn't know. */
    public static BaseModuleDataItemBean getModuleConfig(Context context, int moduleId) {
        if (!initialized) {
            LogUtils.w(TAG, "getModuleConfig(" + moduleId + ") before initSDK");
        }
        BaseModuleDataItemBean item = MODULES.get(moduleId);
        if (item == null) {
            LogUtils.w(TAG, "getModuleConfig: unknown module " + moduleId);
        }
        return item;
    }
}
