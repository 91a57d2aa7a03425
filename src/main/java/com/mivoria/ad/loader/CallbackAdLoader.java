/*
 * A generic ad loader that hands each loaded ad to the first registered Callback whose canHandle
 * accepts it. consume3 delivers an already loaded ad through tryCallbacks, waits on a running
 * load, or releases and requests a new one; onAdLoaded dispatches fresh ads the same way unless
 * the load is a refill after consumption. Each failure schedules consume3 again after two seconds
 * while the failure count is at most 999. One callback is current at a time and gets onDetached
 * when another takes over or the list is cleared.
 */
package com.mivoria.ad.loader;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.util.ThreadMode2;

import ad.loader.AdLoader;
import ad.loader.AdLoader.Consumer2;
import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;
import app.core2.FlowLog;

import java.util.ArrayList;

/**
 * 带Callback分发功能的AdLoader
 * 有缓存广告时直接交给匹配的Callback处理，否则发起加载，失败后延时重试
 *
 * @param <T> 广告请求类型
 */
public class CallbackAdLoader<T extends AdRequester> extends AdLoader<T> {

    private String tag;
    /**
     * Insertion order is match order: the first callback whose canHandle returns true wins.
     */
    private ArrayList<Callback> callbacks;
    private Callback currentCallback;
    /**
     * True once an ad has been consumed, so the next load is kept rather than dispatched.
     */
    private boolean fromCache;

    public abstract static class Callback<T> {
        protected abstract boolean canHandle(AdLoadInfo loadInfo);

        /**
         * 处理加载到的广告
         *
         * @param loadInfo
         * @param request
         * @return 作为 tryCallbacks 的返回值
         */
        protected abstract boolean handle(AdLoadInfo loadInfo, T request);

        protected void onDetached() {

        }
    }

    public CallbackAdLoader(String tag, Context context, Provider<T> requestProvider) {
        super(tag, context, requestProvider);
        this.tag = tag;
        callbacks = new ArrayList<>();
    }

    /**
     * Returns this so calls can be chained; the same callback can be added more than once.
     */
    public CallbackAdLoader addCallback(Callback callback) {
        callbacks.add(callback);
        return this;
    }

    @Override
    public boolean checkWasted() {
        return getAd().isLoaded() && getAd().checkWasted(false);
    }

    /**
     * Returns true only when a loaded ad went to a callback whose handle returned true; waiting or
     * requesting returns false.
     */
    public boolean consume3() {
        if (checkWasted()) {
            LogUtils.d(tag, "consume: 缓存的广告已经过期，销毁掉它");
        }

        if (getAd().isLoaded()) {
            LogUtils.d(tag, "consume: 当前有缓存广告，直接使用");
            fromCache = false;
            return tryCallbacks(getAd().getLoadedAd());

        } else {
            if (isLoading()) {
                LogUtils.d(tag, "consume: 当前无缓存，正在加载，重置请求缓存状态");
                fromCache = false;

            } else {
                LogUtils.d(tag, "consume: 当前无缓存广告，直接加载");
                release();
                requestAd();
            }
        }

        return false;
    }

    @Override
    public void onAdLoaded(AdRequester request, AdLoadInfo loadInfo) {
        if (request != getAd()) {
            FlowLog.debug(tag, "onAdLoaded: 返回的请求并非当前请求，判定状态非法，执行销毁");
            request.destroy();

        } else {
            FlowLog.debug(tag, "onAdLoaded: 广告加载成功");
            // The refill stays loaded and untouched; the next consume3 delivers it.
            if (fromCache) {
                LogUtils.d(tag, "onAdLoaded: 本次请求的是缓存");

            } else {
                LogUtils.d(tag, "onAdLoaded: 本次请求的不是缓存");
                tryCallbacks(loadInfo);
            }
        }
    }


    /**
     * Counts failures over the loader's whole life; nothing in this class lowers it.
     */
    private int failCount = 0;

    @Override
    public void onAdFailed(AdRequester request, int state) {
        super.onAdFailed(request, state);
        failCount++;
        LogUtils.d(tag, "onAdFailed: 当前失败" + failCount + "次，2s后进行重试");
        // Example: failures 1 to 999 each schedule consume3 after 2000 ms on the main thread; the
        // 1000th schedules nothing.
        if (failCount <= 999) {
            ThreadMode2.mainThread.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(tag, "onAdFailed: 进行重试");
                    consume3();
                }
            }, 2000);
        }
    }

    /**
     * If the matching callback is already current it still gets onDetached before being made
     * current again. With no match, returns false and the ad is not consumed.
     */
    public boolean tryCallbacks(AdLoadInfo loadInfo) {
        for (Callback callback : callbacks) {
            if (callback.canHandle((AdLoadInfo) loadInfo)) {
                if (currentCallback != null) {
                    currentCallback.onDetached();
                }
                currentCallback = callback;
                boolean couldHandle = callback.handle((AdLoadInfo) loadInfo, (T) getAd());
                // Consumption happens whatever handle returned, so a rejected ad is still marked
                // used.
                consumeAd(new Consumer2<T>() {
                    @Override
                    public boolean consume(T request, boolean[] releasePointer) {
                        // Sets the release flag to false and marks the next load as a refill.
                        releasePointer[0] = false;
                        fromCache = true;
                        return true;
                    }
                });
                return couldHandle;
            }
        }
        return false;
    }

    /**
     * Detaches the current callback before emptying the list, so it is told before it stops being
     * referenced.
     */
    public void clearCallbacks() {
        if (currentCallback != null) {
            currentCallback.onDetached();
            currentCallback = null;
        }
        callbacks.clear();
    }

}
