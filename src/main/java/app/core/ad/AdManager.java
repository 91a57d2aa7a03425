/*
 * Runs ad loads as a waterfall. newRegistry returns a fresh Registry that collects loader
 * factories per CacheKey. Its load waits the placement's delay, fetches the module config and
 * expands every factory into one attempt per matching ad source. It then tries the attempts one at
 * a time until one loads, all fail or the timeout fires. The result and the winning attempt's
 * show, click, close and reward events go to the Callback. reportShow and reportClick only log.
 * Each Registry serves one load and keeps its state unsynchronized on the main thread.
 */
package app.core.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.bean.AdSourceBean;
import com.cs.bd.commerce.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ad.loader.CacheKey;

/**
 * 广告加载入口：为每次请求创建 loader 注册器，并上报广告的展示与点击。
 * The ad units of a module come from the ad SDK's module config (AdSdkApi.getModuleConfig).
 */
public final class AdManager {

    private static final String TAG = "AdManager";

    /**
     * SDK 没有该模块的配置
     */
    public static final int ERROR_NO_CONFIG = -3;
    /**
     * 没有注册任何 loader，或模块没有广告源
     */
    public static final int ERROR_NO_LOADER = -4;
    /**
     * 在超时时间内没有得到结果
     */
    public static final int ERROR_TIMEOUT = -5;
    /**
     * loader 在发起加载时抛出异常
     */
    public static final int ERROR_LOADER_CRASH = -6;

    /**
     * Created eagerly; it keeps no per-load state, since each load's state lives in its own
     * Registry.
     */
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 为一次加载创建新的注册器
     *
     * @param placement 广告位配置，可以为 null
     */
    public AdEvents.AdLoaderRegistry newRegistry(Context context, AdConfig placement) {
        return new Registry(context, placement);
    }

    public void reportShow(Context context, AdEvents.AdInfo adInfo) {
        LogUtils.i(TAG, "reportShow: " + describe(adInfo));
    }

    public void reportClick(Context context, AdEvents.AdInfo adInfo) {
        LogUtils.i(TAG, "reportClick: " + describe(adInfo));
    }

    /**
     * Missing parts print as -1 or null, e.g. "adId=-1 source=-1 unit=null key=50/2" for an AdInfo
     * without a load context.
     */
    private static String describe(AdEvents.AdInfo adInfo) {
        if (adInfo == null) {
            return "null";
        }
        AdEvents.AdLoadContext loadContext = adInfo.getLoadContext();
        AdSourceBean source = loadContext != null ? loadContext.getSource() : null;
        return "adId=" + (loadContext != null ? loadContext.getAdId() : -1)
                + " source=" + (source != null ? source.getSourceId() : -1)
                + " unit=" + (source != null ? source.getUnitId() : null)
                + " key=" + adInfo.getCacheKey();
    }

    /**
     * 一次加载尝试：一个 loader 配一个广告源
     */
    private static final class Attempt {
        final CacheKey key;
        final AdEvents.AdLoaderFactory factory;
        final AdEvents.AdLoadContext loadContext;

        Attempt(CacheKey key, AdEvents.AdLoaderFactory factory, AdEvents.AdLoadContext loadContext) {
            this.key = key;
            this.factory = factory;
            this.loadContext = loadContext;
        }
    }

    /**
     * Asks each registered loader in turn (registration order, each with every ad source of the
     * module that is of its network or of none) until one loads. The first load wins; later
     * results and the events of other attempts are dropped. All callbacks are expected on the
     * main thread, where the SDKs call.
     */
    private static final class Registry implements AdEvents.AdLoaderRegistry {
        private final Context context;
        private final AdConfig placement;
        /**
         * Insertion order of keys, and of factories within a key, is the order in which attempts
         * are built and tried.
         */
        private final Map<CacheKey, List<AdEvents.AdLoaderFactory>> loaders = new LinkedHashMap<>();
        /**
         * Bound to the main looper; it runs both the delayed start and the timeout there.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Filled once in start; nextAttempt indexes the next one to try.
         */
        private final List<Attempt> attempts = new ArrayList<>();
        private int adId;
        private CacheKey[] adTypes;
        private long timeoutMillis;
        private AdEvents.ExtraInfo extraInfo;

        private AdEvents.Callback callback;
        private boolean started;
        private boolean finished;
        private int nextAttempt;
        /**
         * Overwritten by each failing attempt, so running out of attempts reports the last failure
         * code; the initial value is reported only if no attempt ever answers with a failure.
         */
        private int lastError = ERROR_NO_LOADER;
        /**
         * Set only in succeed; the listeners compare against it to decide whether show events are
         * forwarded.
         */
        private AttemptListener winner;
        /**
         * fail does nothing once the load has finished, and both succeed and fail remove this
         * task, so a timeout can never follow a result.
         */
        private final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                LogUtils.w(TAG, tag() + " load timed out after " + timeoutMillis + "ms");
                fail(ERROR_TIMEOUT);
            }
        };

        Registry(Context context, AdConfig placement) {
            this.context = context;
            this.placement = placement;
        }

        /**
         * E.g. a placement named splash gives [splash]; without a name and with adId 7 it gives
         * [adId7].
         */
        private String tag() {
            String name = placement != null ? placement.getName() : null;
            return "[" + (name != null ? name : "adId" + adId) + "]";
        }

        @Override
        public void addCacheKey(CacheKey key) {
            // A key that is already present keeps its position and its factories.
            if (key != null && !loaders.containsKey(key)) {
                loaders.put(key, new ArrayList<AdEvents.AdLoaderFactory>());
            }
        }

        @Override
        public void addLoaderFactory(CacheKey key, AdEvents.AdLoaderFactory factory) {
            if (key == null || factory == null) {
                return;
            }
            addCacheKey(key);
            List<AdEvents.AdLoaderFactory> list = loaders.get(key);
            // The same factory object is kept once per key; registered under two keys, it yields
            // attempts for both.
            if (!list.contains(factory)) {
                list.add(factory);
            }
        }

        @Override
        public void setAdId(int adId) {
            this.adId = adId;
        }

        @Override
        public void setAdTypes(CacheKey[] adTypes) {
            this.adTypes = adTypes;
        }

        @Override
        public void setTimeout(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        @Override
        public void setExtraInfo(AdEvents.ExtraInfo extraInfo) {
            this.extraInfo = extraInfo;
        }

        @Override
        public void load(final AdEvents.Callback callback) {
            // A second load only logs; its callback is never called.
            if (started) {
                LogUtils.w(TAG, tag() + " load: a registry serves one request only");
                return;
            }
            started = true;
            this.callback = callback;
            // With no placement or a delay of 0 or less, start runs synchronously, so the callback
            // may fire before load returns.
            long delay = placement != null ? placement.getDelay() : 0;
            if (delay > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start();
                    }
                }, delay);
            } else {
                start();
            }
        }

        private void start() {
            // The module config is read only now, after any delay.
            BaseModuleDataItemBean module = AdSdkApi.getModuleConfig(context, adId);
            LogUtils.d(TAG, tag() + " load: module=" + module + " types=" + Arrays.toString(adTypes) + " loaders=" + loaders.keySet());
            if (module == null) {
                fail(ERROR_NO_CONFIG);
                return;
            }
            // Attempts are ordered by key, then factory, then source. E.g. key A with factories f1
            // and f2, and sources s1 (network 0) and s2 (network equal to A.placement), gives
            // f1/s1, f1/s2, f2/s1, f2/s2.
            for (Map.Entry<CacheKey, List<AdEvents.AdLoaderFactory>> entry : loaders.entrySet()) {
                for (AdEvents.AdLoaderFactory factory : entry.getValue()) {
                    for (AdSourceBean source : module.getAdSources()) {
                        // a source of a network is loaded only by that network's loaders
                        if (source.getNetworkType() != 0 && source.getNetworkType() != entry.getKey().placement) {
                            continue;
                        }
                        attempts.add(new Attempt(entry.getKey(), factory, new AdEvents.AdLoadContext(adId, source, module, extraInfo)));
                    }
                }
            }
            if (attempts.isEmpty()) {
                fail(ERROR_NO_LOADER);
                return;
            }
            // The timer starts after the attempts are built and is not restarted between attempts.
            if (timeoutMillis > 0) {
                handler.postDelayed(timeoutTask, timeoutMillis);
            }
            next();
        }

        /**
         * Each attempt starts only after the previous one has failed; a finished load ignores
         * further calls.
         */
        private void next() {
            if (finished) {
                return;
            }
            if (nextAttempt >= attempts.size()) {
                fail(lastError);
                return;
            }
            Attempt attempt = attempts.get(nextAttempt++);
            AttemptListener listener = new AttemptListener(attempt);
            LogUtils.d(TAG, tag() + " load: try " + attempt.key + " unit=" + attempt.loadContext.getAdUnitId());
            try {
                // A loader that answers synchronously re-enters next or succeed inside this call.
                attempt.factory.loadOutAd(context, listener, attempt.loadContext);
            } catch (Throwable t) {
                LogUtils.e(TAG, tag() + " load: loader of " + attempt.key + " threw", t);
                // A throwing loader counts as a failure with ERROR_LOADER_CRASH; if it had already
                // answered before throwing, its listener ignores this.
                listener.onAdFailed(ERROR_LOADER_CRASH);
            }
        }

        /**
         * Only the first of fail and succeed takes effect; later failures, such as a timeout
         * racing the end of the list, are dropped.
         */
        private void fail(int errorCode) {
            if (finished) {
                return;
            }
            finished = true;
            handler.removeCallbacks(timeoutTask);
            LogUtils.d(TAG, tag() + " load failed: " + errorCode);
            callback.onAdFailed(errorCode);
        }

        /**
         * Guarded by the caller's finished check, not here. onAdInfo is called before
         * onAdInfoLoaded, and haveV1Ad is always false for these loads.
         */
        private void succeed(AttemptListener listener, Object ad) {
            finished = true;
            winner = listener;
            handler.removeCallbacks(timeoutTask);
            AdEvents.AdInfo info = new AdEvents.AdInfo(ad, listener.attempt.key, listener.attempt.loadContext);
            LogUtils.d(TAG, tag() + " loaded: " + info);
            callback.onAdInfo(info);
            callback.onAdInfoLoaded(false, info);
        }

        /**
         * Events of one attempt. Only the current attempt may end the load; only the winner's
         * show events reach the callback.
         */
        private final class AttemptListener implements AdEvents.AdLoadListener {
            final Attempt attempt;
            /**
             * Each listener answers at most once, so a loader that reports failure twice cannot
             * skip the next attempt.
             */
            private boolean answered;
            private Object loadedAd;

            AttemptListener(Attempt attempt) {
                this.attempt = attempt;
            }

            @Override
            public void onAdLoaded(Object ad) {
                // A result that arrives after the timeout or after this attempt has already
                // answered is logged and dropped.
                if (answered || finished) {
                    LogUtils.d(TAG, tag() + " late load result dropped: " + ad);
                    return;
                }
                answered = true;
                loadedAd = ad;
                succeed(this, ad);
            }

            @Override
            public void onAdFailed(int errorCode) {
                if (answered || finished) {
                    return;
                }
                answered = true;
                lastError = errorCode;
                LogUtils.d(TAG, tag() + " " + attempt.key + " failed: " + errorCode);
                next();
            }

            @Override
            public void onAdShowed(Object ad) {
                // Events from attempts that failed or answered too late never reach the callback.
                if (winner == this) {
                    callback.onAdShowed(ad);
                }
            }

            @Override
            public void onAdShowFailed(boolean result) {
                // The ad will not be seen: it ends as if closed, so whoever waits for the close
                // goes on.
                if (winner == this) {
                    LogUtils.w(TAG, tag() + " show failed: " + result);
                    // The failure event carries no ad, so the ad this attempt loaded is passed
                    // instead.
                    callback.onAdClosed(loadedAd);
                }
            }

            @Override
            public void onAdClicked(Object ad) {
                if (winner == this) {
                    callback.onAdClicked(ad);
                }
            }

            @Override
            public void onAdClosed(Object ad) {
                if (winner == this) {
                    callback.onAdClosed(ad);
                }
            }

            @Override
            public void onVideoPlayFinish(Object ad) {
                if (winner == this) {
                    callback.onVideoPlayFinish(ad);
                }
            }
        }
    }
}
