/*
 * Lets a request drop providers and record load durations. NO_OP accepts every provider and
 * discards every timing, for callers that need neither.
 */
package app.core.ad;

import android.content.Context;

import ads.mediation.base.BaseAdProvider;

/**
 * 广告请求的扩展点：过滤可用的 provider，记录加载耗时
 */
public interface AdHook {

    /**
     * 空实现：接受所有 provider，不记录耗时
     */
    AdHook NO_OP = new AdHook() {
        @Override
        public boolean accepts(BaseAdProvider provider) {
            return true;
        }

        @Override
        public void recordLoadTime(Context context, int adId, long loadMillis) {
        }
    };

    /**
     * @return false 时该 provider 不参与本次请求
     */
    boolean accepts(BaseAdProvider provider);

    void recordLoadTime(Context context, int adId, long loadMillis);
}
