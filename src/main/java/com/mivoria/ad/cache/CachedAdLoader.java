/*
 * Keeps one shared banner loader in a static field and hands each loaded ad to a single
 * AdLoadListener, or starts a load when none is ready. getInstance builds the loader once; later
 * calls only swap the tag and listener. consume4 records the placement, then either delivers the
 * loaded ad through handleLoadedAd, leaves a running load alone, or releases and requests anew.
 * onAdLoaded and onAdFailed report placement statistics, notify the listener and, after a failure,
 * schedule consume4 again. The fromCache flag, set once an ad is consumed, decides whether the
 * next loaded ad is parsed or only announced through onAdReady.
 */
package com.mivoria.ad.cache;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.util.ThreadMode2;

import ad.loader.AdLoader;
import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;
import app.core2.FlowLog;

public class CachedAdLoader extends AdLoader<BannerRequester> {

    /**
     * May be null after reset; every use below checks for null first.
     */
    protected AdLoadListener listener;
    /**
     * True after onConsumed marks the current ad as used; consume4 clears it whenever it delivers
     * an ad or waits on a running load.
     */
    protected boolean fromCache;
    /**
     * Passed to every statistics call; reset sets it to -1 and consumeDefault reuses whatever
     * value is stored.
     */
    protected int placement;

    protected CachedAdLoader(String tag2, Context context, Provider<BannerRequester> requestProvider, AdLoadListener listener) {
        super(tag2, context, requestProvider);
        this.tag2 = tag2;
        this.listener = listener;
    }

    private String tag2;
    protected static CachedAdLoader instance;

    /**
     * Counts failures over the instance's whole life; nothing in this class lowers it, so retries
     * stop for good once it passes 999.
     */
    protected int failCount = 0;

    /**
     * Only the first call's context and position reach the provider; later calls replace tag and
     * listener but keep the existing requester setup.
     */
    public static CachedAdLoader getInstance(Context context, int position, String tag, final AdLoadListener listener) {
        if (instance == null) {
            instance = new CachedAdLoader(tag, context, new Provider<BannerRequester>() {
                @Override
                public BannerRequester createAd(Context context) {
                    return createBanner(context);
                }

                public BannerRequester createBanner(Context context) {
                    return new BannerRequester(context, position) {
                        @Override
                        public boolean isReady() {
                            return super.isReady();
                        }
                    };
                }

                @Override
                public void onAdReady(BannerRequester request) {

                }

                @Override
                public boolean isEnabled() {
                    return true;
                }
            }, listener);
        } else {
            instance.setTag(tag);
            instance.setListener(listener);
        }
        return instance;
    }

    /**
     * With the listener gone, handleLoadedAd only logs and a refill only skips onAdReady, so
     * nothing is parsed until setListener or getInstance supplies a new one.
     */
    public void reset(){
        this.listener = null;
        this.placement = -1;
    }

    public void setTag(String tag) {
        this.tag2 = tag;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public CachedAdLoader consumeDefault(){
        return consume4(placement);
    }

    /**
     * Takes one of three paths: deliver the loaded ad, let a running load finish, or release and
     * request a new one.
     */
    public CachedAdLoader consume4(int position) {
        this.placement = position;
        // The result is only logged here; the loaded ad is still delivered below.
        if (checkWasted()) {
            LogUtils.d(tag2, "consume: 缓存的广告已经过期，销毁掉它");
        }

        if (getAd().isLoaded()) {
            LogUtils.d(tag2, "consume: 当前有缓存广告，直接使用");
            fromCache = false;
            handleLoadedAd(getAd().getLoadedAd());
        } else {
            if (isLoading()) {
                LogUtils.d(tag2, "consume: 当前无缓存，正在加载，重置请求缓存状态");
                // Clearing the flag makes the running load, when it finishes, go through
                // handleLoadedAd instead of only onAdReady.
                fromCache = false;
            } else {
                LogUtils.d(tag2, "consume: 当前无缓存广告，直接加载");
                release();
                requestAd();
            }
        }
        return instance;
    }

    @Override
    public boolean checkWasted() {
        // Short-circuits, so a requester with no loaded ad never counts as wasted.
        return getAd().isLoaded() && getAd().checkWasted(false);
    }

    @Override
    public void onAdLoaded(AdRequester request, AdLoadInfo loadInfo) {
        // A callback from a request other than the current one is destroyed and never reaches the
        // listener.
        if (request != getAd()) {
            FlowLog.debug(tag2, "onAdLoaded: 返回的请求并非当前请求，判定状态非法，执行销毁");
            request.destroy();
        } else {
            FlowLog.debug(tag2, "onAdLoaded: 广告加载成功");
            // A refill loaded after a consumption is held, not parsed; the listener only learns it
            // is ready and can call consume4 later to use it.
            if (fromCache) {
                LogUtils.d(tag2, "onAdLoaded: 本次请求的是缓存");
                if (listener != null) {
                    listener.onAdReady(getAd());
                }
            } else {
                LogUtils.d(tag2, "onAdLoaded: 本次请求的不是缓存");
                handleLoadedAd(loadInfo);
            }
        }
    }

    @Override
    public void onAdRequested(AdRequester request) {
        super.onAdRequested(request);
        LuckyStatistics.bannerAdShow(placement);
        getAd().uploadAdShow();
    }

    @Override
    public void onAdClicked(AdRequester request) {
        super.onAdClicked(request);
        getAd().uploadAdClicked();
        LuckyStatistics.bannerAdAction(placement);
    }

    @Override
    public void onAdFailed(AdRequester request, int state) {
        super.onAdFailed(request, state);
        LuckyStatistics.bannerAdFail(state, placement);
        failCount++;
        if (listener != null) {
            // Tells the listener whether the failing load was a refill after consumption
            // (onCacheFailed) or a load it was waiting for (onLoadFailed).
            if (fromCache) {
                listener.onCacheFailed(state);
            } else {
                listener.onLoadFailed(state);
            }
        }
        // Example: failures 1 to 999 each schedule retryLoad on the main thread after 2000 ms; the
        // 1000th failure schedules nothing.
        if (failCount <= 999) {
            LogUtils.d(tag2, "onAdFailed: 当前失败" + failCount + "次，2s后进行重试");
            ThreadMode2.mainThread.executeDelayed(this::retryLoad, 2000);
        }
    }
    private void retryLoad(){
        LogUtils.d(tag2, "onAdFailed: 进行重试");
        // Reuses the stored placement, which is -1 if reset ran since the last consume4.
        consume4(placement);
    }

    private void handleLoadedAd(AdLoadInfo loadInfo) {
        if (listener != null) {
            LogUtils.d(tag2, "解析ad");
            listener.parseAd(loadInfo, getAd());
            // Runs only after parseAd, so the listener has the ad before it is marked consumed.
            consumeAd(this::onConsumed);
        } else {
            LogUtils.d(tag2, "并没有注册监听,不处理展示");
        }
    }


    // 当前广告被消费后，之后的加载按缓存请求处理
    private boolean onConsumed(BannerRequester request, boolean[] releasePointer) {
        // Sets the release flag to false and marks the next load as a refill.
        releasePointer[0] = false;
        fromCache = true;
        return true;
    }


    /**
     * Only parseAd must be implemented; the other callbacks default to doing nothing.
     */
    public interface AdLoadListener {
        void parseAd(AdLoadInfo info, BannerRequester bannerAdRequester);

        default void onAdReady(BannerRequester adRequester) {
        }

        default void onLoadFailed(int errorCode) {
        }

        default void onCacheFailed(int errorCode) {
        }
    }

}
