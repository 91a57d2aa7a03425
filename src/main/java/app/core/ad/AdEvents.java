/*
 * Groups the value and callback types that one ad load passes around. AdLoadContext bundles the
 * module id, one ad source, the module config and the caller's ExtraInfo for a factory's
 * loadOutAd. AdInfo pairs the ad object with the key and context of the attempt that produced it.
 * A factory reports to its AdLoadListener, the registry turns the winning report into an AdInfo,
 * and that reaches Callback first through onAdInfo and then through onAdInfoLoaded.
 */
package app.core.ad;

import android.content.Context;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.bean.AdSourceBean;

import java.util.HashMap;
import java.util.Map;

import ad.loader.CacheKey;

/**
 * 广告加载流程中的事件与回调类型：
 * providers register loaders on an {@link AdLoaderRegistry}, each loader reports through an
 * {@link AdLoadListener}, and the registry passes the result on to the requester's {@link Callback}.
 */
public interface AdEvents {

    /**
     * 一次加载得到的广告
     */
    final class AdInfo {
        private final Object adObject;
        private final CacheKey cacheKey;
        private final AdLoadContext loadContext;

        public AdInfo(Object adObject, CacheKey cacheKey, AdLoadContext loadContext) {
            this.adObject = adObject;
            this.cacheKey = cacheKey;
            this.loadContext = loadContext;
        }

        /**
         * SDK 返回的广告对象
         */
        public Object getAdObject() {
            return adObject;
        }

        /**
         * 加载该广告的 loader 所注册的类型
         */
        public CacheKey getCacheKey() {
            return cacheKey;
        }

        public AdLoadContext getLoadContext() {
            return loadContext;
        }

        @Override
        public String toString() {
            // Null-safe: with no load context the unit prints as null.
            return "AdInfo{ad=" + adObject + ", key=" + cacheKey + ", unit=" + (loadContext != null ? loadContext.getAdUnitId() : null) + "}";
        }
    }

    /**
     * 附加请求参数，原样交给每个 loader
     */
    final class ExtraInfo {
        /**
         * Backed by a HashMap: put returns this for chaining, e.g. new ExtraInfo().put("a",
         * 1).put("b", 2); a repeated key replaces its value, and get returns null both for a
         * missing key and for a stored null.
         */
        private final Map<String, Object> values = new HashMap<>();

        public ExtraInfo put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Object get(String key) {
            return values.get(key);
        }
    }

    /**
     * 请求方收到的回调（AdRequester 经 AdCallbackAdapter 实现）
     */
    interface Callback {
        /**
         * 得到加载结果，在 onAdInfoLoaded 之前调用
         */
        void onAdInfo(AdInfo adInfo);

        /**
         * @param haveV1Ad true 表示广告来自 SDK 自身的广告源，out loader 加载的广告为 false
         */
        void onAdInfoLoaded(boolean haveV1Ad, AdInfo adInfo);

        void onAdFailed(int errorCode);

        void onAdShowed(Object ad);

        void onAdClicked(Object ad);

        void onAdClosed(Object ad);

        void onVideoPlayFinish(Object ad);
    }

    /**
     * loader 加载广告时得到的上下文：广告单元、广告源、模块配置
     */
    final class AdLoadContext {
        private final int adId;
        private final AdSourceBean source;
        private final BaseModuleDataItemBean dataItem;
        private final ExtraInfo extraInfo;

        public AdLoadContext(int adId, AdSourceBean source, BaseModuleDataItemBean dataItem, ExtraInfo extraInfo) {
            this.adId = adId;
            this.source = source;
            this.dataItem = dataItem;
            this.extraInfo = extraInfo;
        }

        /**
         * 模块 id（AdCodes 中的值）
         */
        public int getAdId() {
            return adId;
        }

        public String getAdUnitId() {
            // Null when the context has no ad source.
            return source != null ? source.getUnitId() : null;
        }

        public AdSourceBean getSource() {
            return source;
        }

        public BaseModuleDataItemBean getDataItem() {
            return dataItem;
        }

        public ExtraInfo getExtraInfo() {
            return extraInfo;
        }
    }

    /**
     * loader 向注册器报告加载和展示事件
     */
    interface AdLoadListener {
        void onAdLoaded(Object ad);

        void onAdFailed(int errorCode);

        void onAdShowed(Object ad);

        /**
         * 展示失败，参数是 SDK 给出的结果标记
         */
        void onAdShowFailed(boolean result);

        void onAdClicked(Object ad);

        void onAdClosed(Object ad);

        /**
         * 激励视频播放完成（获得奖励）
         */
        void onVideoPlayFinish(Object ad);
    }

    /**
     * 为一个广告类型加载广告的工厂
     */
    interface AdLoaderFactory {
        void loadOutAd(Context context, AdLoadListener listener, AdLoadContext loadContext);
    }

    /**
     * 带标记的加载工厂，标记为 true 表示结果已在 loadOutAd 内同步返回
     */
    interface AdLoadOption extends AdLoaderFactory {
        boolean isFlag();
    }

    /**
     * 一次请求的 loader 注册器，由 {@link AdManager#newRegistry} 创建
     */
    interface AdLoaderRegistry {
        /**
         * 声明一个广告类型
         */
        void addCacheKey(CacheKey key);

        /**
         * 为广告类型注册加载工厂，load 时按注册顺序依次尝试
         */
        void addLoaderFactory(CacheKey key, AdLoaderFactory factory);

        /**
         * 模块 id，用来向 SDK 取广告源配置
         */
        void setAdId(int adId);

        /**
         * AdManager's registry only logs these types; attempts are built from the keys that have
         * loaders.
         */
        void setAdTypes(CacheKey[] adTypes);

        /**
         * In AdManager's registry, a value of 0 or less means no timeout; otherwise one timer
         * covers all attempts together.
         */
        void setTimeout(long timeoutMillis);

        void setExtraInfo(ExtraInfo extraInfo);

        /**
         * 发起加载，结果和之后的展示事件都回调到 callback
         */
        void load(Callback callback);
    }
}
