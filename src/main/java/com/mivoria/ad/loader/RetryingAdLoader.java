/*
 * Works like the callback-dispatching loader above, but it also reports load failures to the
 * callbacks and retries only a few times. consume2 delivers a loaded ad, waits on a running load,
 * or releases and requests a fresh one, and onAdLoaded dispatches new ads unless they are refills
 * after consumption. A failure of the current, non-refill load calls onFailed on every callback.
 * Retries run every 10 s up to three times, after which the count resets to zero and retrying
 * stops. Consumed ads set the release flag to true rather than false.
 */
package com.mivoria.ad.loader;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.util.ThreadMode2;

import ad.loader.AdLoader;
import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;
import app.core2.FlowLog;

import java.util.ArrayList;

/**
 * 带Callback分发功能的AdLoader
 * 有缓存广告时直接交给匹配的Callback处理，否则发起加载
 * 加载失败时通知Callback，并有限次数地延时重试
 *
 * @param <T> 广告请求类型
 */
public class RetryingAdLoader<T extends AdRequester> extends AdLoader<T> {

    private String tag;
    private ArrayList<Callback> callbacks;
    private Callback currentCallback;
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

        /**
         * Default does nothing; subclasses override it to react to a failed non-refill load.
         */
        protected void onFailed(int errorCode) {
        }

    }

    public RetryingAdLoader(String tag, Context context, Provider<T> requestProvider) {
        super(tag, context, requestProvider);
        this.tag = tag;
        this.callbacks = new ArrayList<>();
    }

    public RetryingAdLoader addCallback(Callback callback) {
        this.callbacks.add(callback);
        return this;
    }

    @Override
    public boolean checkWasted() {
        return this.getAd().isLoaded() && this.getAd().checkWasted(false);
    }

    public boolean consume2() {
        if (this.checkWasted()) {
            LogUtils.d(this.tag, "consume: 缓存的广告已经过期，销毁掉它");
        }

        if (this.getAd().isLoaded()) {
            LogUtils.d(this.tag, "consume: 当前有缓存广告，直接使用");
            // Cleared so a later refill load is not mistaken for one the caller still waits on.
            this.fromCache = false;
            return this.tryCallbacks(this.getAd().getLoadedAd());
        } else {
            if (this.isLoading()) {
                LogUtils.d(this.tag, "consume: 当前无缓存，正在加载，重置请求缓存状态");
                this.fromCache = false;
            } else {
                LogUtils.d(this.tag, "consume: 当前无缓存广告，直接加载");
                // Clearing the flag before a fresh request makes the resulting ad go to the
                // callbacks instead of being held as a refill.
                this.fromCache = false;
                this.release();
                this.requestAd();
            }
        }

        return false;
    }

    @Override
    public void onAdLoaded(AdRequester request, AdLoadInfo loadInfo) {
        if (request != this.getAd()) {
            FlowLog.debug(this.tag, "onAdLoaded: 返回的请求并非当前请求，判定状态非法，执行销毁");
            request.destroy();
        } else {
            FlowLog.debug(this.tag, "onAdLoaded: 广告加载成功");
            if (this.fromCache) {
                LogUtils.d(this.tag, "onAdLoaded: 本次请求的是缓存");
            } else {
                LogUtils.d(this.tag, "onAdLoaded: 本次请求的不是缓存");
                this.tryCallbacks(loadInfo);
            }
        }
    }


    private int failCount = 0;

    @Override
    public void onAdFailed(AdRequester request, int state) {
        super.onAdFailed(request, state);
        // Only the current request, and only when it is not a refill, notifies callbacks; stale or
        // refill failures still count toward retries below.
        if (request == this.getAd() && !this.fromCache) {
            LogUtils.e(this.tag, this.callbacks + "onAdFailed: 加载失败回调");
            // Each callback becomes current in turn. With callbacks A and B: the previous callback
            // is detached, A.onFailed runs, then A is detached and B.onFailed runs, leaving B
            // current.
            for (Callback callback : this.callbacks) {
                if (this.currentCallback != null) {
                    this.currentCallback.onDetached();
                }
                this.currentCallback = callback;
                callback.onFailed(state);
            }
        }
        this.failCount++;
        // Example: failures 1 to 3 each schedule consume2 after 10000 ms; the 4th resets the count
        // to 0 and schedules nothing, so a later failure starts a new round of three.
        if (this.failCount <= 3) {
            LogUtils.e(this.tag, "onAdFailed: 当前失败" + this.failCount + "次，10s后进行重试");
            ThreadMode2.mainThread.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(tag, "onAdFailed: 进行重试");
                    consume2();
                }
            }, 10000);
        } else {
            this.failCount = 0;
            LogUtils.e(this.tag, "onAdFailed: 失败次数超出上限，不再重试");
        }
    }

    /**
     * First match wins, and the ad is consumed whatever handle returns; with no match, returns
     * false and the ad stays unconsumed.
     */
    public boolean tryCallbacks(AdLoadInfo loadInfo) {
        for (Callback callback : this.callbacks) {
            if (callback.canHandle((AdLoadInfo) loadInfo)) {
                if (this.currentCallback != null) {
                    this.currentCallback.onDetached();
                }
                this.currentCallback = callback;
                boolean couldHandle = callback.handle((AdLoadInfo) loadInfo, (T) this.getAd());
                this.consumeAd((request, releasePointer) -> this.onConsumed(request, releasePointer));
                return couldHandle;
            }
        }
        return false;
    }

    // 当前广告被消费后，之后的加载按缓存请求处理
    private boolean onConsumed(AdRequester request, boolean[] releasePointer) {
        // Sets the release flag to true.
        releasePointer[0] = true;
        this.fromCache = true;
        return true;
    }

    /**
     * Detaches the current callback before emptying the list.
     */
    public void clearCallbacks() {
        if (this.currentCallback != null) {
            this.currentCallback.onDetached();
            this.currentCallback = null;
        }
        this.callbacks.clear();
    }

}
