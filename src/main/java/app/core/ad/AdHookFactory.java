/*
 * Builds an AdHook that turns away only null providers and writes each load time as a debug line
 * under the tag AdHook, e.g. "adId=5 loaded in 120ms".
 */
package app.core.ad;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;

import ads.mediation.base.BaseAdProvider;

/**
 * 创建 AdRequester 使用的 AdHook：接受每个 provider，并把每个模块的加载耗时写入日志
 */
public final class AdHookFactory {

    private AdHookFactory() {
    }

    public static AdHook create() {
        return new AdHook() {
            @Override
            public boolean accepts(BaseAdProvider provider) {
                return provider != null;
            }

            @Override
            public void recordLoadTime(Context context, int adId, long loadMillis) {
                LogUtils.d("AdHook", "adId=" + adId + " loaded in " + loadMillis + "ms");
            }
        };
    }
}
