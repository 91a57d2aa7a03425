/*
 * Keeps rewarded-video requesters loaded for later display. One RewardRequester is built at
 * construction. Loading starts when the network reconnects while activities are idle, on each
 * activity resume, and 2 seconds after each failure. Callers check hasReadyAd, take a showable
 * requester from pollReadyRequester, which starts loading when none is showable, and call
 * preLoadNext to reset and reload every requester. The target number of ready ads is the requester
 * count capped at 2.
 */
package com.mivoria.ad.cache;

import android.content.Context;
import android.os.Message;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.mivoria.ad.loader.ActivityLifeReceiver;
import com.mivoria.application.LuckyApplication;

import java.util.ArrayList;

import ad.wrapper.AdReplaceActivity;
import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;
import ad.loader2.AdRequester.AdListener;
import app.task.MessageCounterHandler;
import adkit.base.receiver.BroadcastReceiverBase;
import adkit.base.receiver.NetworkListener;
import app.core2.ArrayUtils;

public class RewardVideoAdPool extends AdListener {

    private final Context appContext = LuckyApplication.getContext();
    /**
     * Requesters receive this wrapper, built on the application context, as their context.
     */
    private final AdReplaceActivity adContext = new AdReplaceActivity(appContext);
    private final ArrayList<RewardRequester> requesters = new ArrayList<>();
    private final ActivityLifeReceiver activityLifecycle;

    private static volatile RewardVideoAdPool instance;
    private BroadcastReceiverBase connectionReceiver;

    /**
     * Package-private, so outside the package the pool is obtained through getInstance.
     * initRequesters runs first so the receivers registered below have requesters to prepare.
     */
    RewardVideoAdPool() {
        initRequesters();

        connectionReceiver = new NetworkListener() {
           @Override
           public void onNetworkChanged(Context context, boolean connected) {
               super.onNetworkChanged(context, connected);
               // Only a reconnect triggers loading, and only while isIdle reports true.
               if (connected) {
                   if (activityLifecycle.isIdle()) {
                       prepareAll();
                   }
               }
           }
       };
       connectionReceiver.register(appContext);

       activityLifecycle = new ActivityLifeReceiver() {

           // type: 1--onResume  2--onPause
           @Override
           public void onLifeEvent(int type, String event, boolean isBackground, boolean isResumePause) {
               super.onLifeEvent(type, event, isBackground, isResumePause);

               // Type 1 marks a resume; the prepareAll it triggers is posted to the main thread
               // rather than run inside the lifecycle callback.
               if (1 == type) {
                   LogUtils.v("MopubRewardVideoAdPool","resume_ActLife: " + event);
                   CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                       @Override
                       public void run() {
                           prepareAll();
                       }
                   });
               } else if (2 == type){
                   LogUtils.v("MopubRewardVideoAdPool","pause_ActLife: " + event);
               }
           }
       };
       activityLifecycle.register(appContext);
    }

    private void initRequesters() {
        // Only one requester is created, so getMaxCached yields min(1, 2) = 1.
        final RewardRequester r = new RewardRequester(adContext);
        r.setTimeout(120000L);
        // The pool listens for its own load and failure logging; preLoadNext adds this listener
        // again after clear.
        r.addListener(this);

        LogUtils.d("MopubRewardVideoAdPool","createAndAddNewRequester: 添加新的requester:" + r.toString());
        requesters.add(r);

        if (ArrayUtils.isEmpty(requesters)) {
            LogUtils.e("MopubRewardVideoAdPool", "newAdPool: 警告，当前没有任何可用的广告平台============================================");
            LogUtils.e("MopubRewardVideoAdPool", "newAdPool: 警告，当前没有任何可用的广告平台============================================");
            LogUtils.e("MopubRewardVideoAdPool", "newAdPool: 警告，当前没有任何可用的广告平台============================================");
            LogUtils.e("MopubRewardVideoAdPool", "newAdPool: 警告，当前没有任何可用的广告平台============================================");
        }

        // Registered through addPersistentListener on each requester, so every failure schedules a
        // delayed retry.
        AdListener newListener = new AdListener() {
            @Override
            public void onAdFailed(AdRequester requester, int errorCode) {
                super.onAdFailed(requester, errorCode);
                scheduleRetry(requester);
            }
        };
        for (RewardRequester requester : requesters) {
            requester.addPersistentListener(newListener);
        }
    }

    @Override
    public void onAdLoaded(AdRequester requester, AdLoadInfo info) {
        super.onAdLoaded(requester, info);
        LogUtils.d("MopubRewardVideoAdPool", "onAdLoaded: " + requester.toString());
    }

    @Override
    public void onAdFailed(AdRequester requester, int errorCode) {
        super.onAdFailed(requester, errorCode);
        LogUtils.d("MopubRewardVideoAdPool", "onAdFailed: ");
    }

    public static RewardVideoAdPool getInstance() {
        if (instance == null) {
            synchronized (RewardVideoAdPool.class) {
                if (instance == null) {
                    instance = new RewardVideoAdPool();
                }
            }
        }
        return instance;
    }

    private void scheduleRetry(final AdRequester adRequester) {
        // Destroyed requesters get no retry.
        if (adRequester.isDestroyed()) return;

        // The handler is stored as the requester's user data, so repeated failures reuse one
        // handler instead of creating a new one each time.
        MessageCounterHandler handler = (MessageCounterHandler) adRequester.getUserData();
        if (handler == null) {
            handler = new MessageCounterHandler() {
                @Override
                protected void onMessage(Message msg) {
                    int readyCount = countReady();
                    //没有达到指定缓存量开启重试
                    if (readyCount < getMaxCached()) {
                        if (activityLifecycle.isIdle()) {
                            LogUtils.v("MopubRewardVideoAdPool","onAdFailed: " + adRequester+"广告请求失败，延迟2秒结束且当前界面处于 resume 状态，发起重试");
                            adRequester.prepare();
                        }else {
                            LogUtils.v("MopubRewardVideoAdPool","onAdFailed: " + adRequester + "广告请求失败，延迟2秒结束但当前界面处于 pause 状态，暂停重试");
                        }
                        //达到指定缓存量中止重试
                    } else {
                        LogUtils.v("MopubRewardVideoAdPool","onAdFailed: " + adRequester +"广告请求失败，延迟2秒结束但是当前已经有"+ readyCount +"条缓存好的广告，不再处理");
                    }

                }
            };
            adRequester.setUserData(handler);
        }

        //retry
        handler.sendDelayed(2000L);
    }

    /**
     * Stops at the first requester that can show.
     */
    public boolean hasReadyAd() {
        for (RewardRequester requester : requesters) {
            if (requester.canShow()) {
                return true;
            }
        }
        return false;
    }

    public void requestAd() {
        // The returned requester is discarded; the visible effect is that prepareAll runs when
        // nothing is showable.
        pollReadyRequester();
    }

    public void preLoadNext() {
        LogUtils.d("MopubRewardVideoAdPool", "preLoadNext: ");

        // Each requester is cleared, reset and given this listener again before prepareAll starts
        // loading them all.
        for (RewardRequester requester : requesters) {
            requester.clear();
            requester.reset();
            requester.addListener(this);
        }
        prepareAll();
    }

    /**
     * checkWasted(false) runs on each requester before its canShow test. The first showable one is
     * returned; if none is, prepareAll is called and null is returned.
     */
    public RewardRequester pollReadyRequester() {
        for (RewardRequester r : requesters) {
            r.checkWasted(false);
            if (r.canShow()) {
                return r;
            }
        }
        prepareAll();
        return null;
    }


    public void prepareAll() {
        int readyCount = 0;
        StringBuilder sb = new StringBuilder();
        // Loaded and showable requesters count toward readyCount; loaded ones that cannot show and
        // fail isReady are reset; unloaded ones are only logged.
        for (RewardRequester requester : requesters) {
            if (requester.isLoaded()) {
                if (requester.canShow()) {
                    readyCount += 1;
                    sb.append(requester.requestTag);
                    sb.append("-");
                    sb.append(requester.getAdId());
                    sb.append("-");
                    sb.append("ready");
                    sb.append("    ");
                }else {
                    if (!requester.isReady()) {
                        requester.reset();
                        sb.append(requester.requestTag);
                        sb.append("-");
                        sb.append(requester.getAdId());
                        sb.append("-");
                        sb.append("reset");
                        sb.append("    ");
                    }
                }
            }else{
                sb.append(requester.requestTag);
                sb.append("-");
                sb.append(requester.getAdId());
                sb.append("-");
                sb.append("notLoaded");
                sb.append("    ");
            }
        }
        LogUtils.v("MopubRewardVideoAdPool","prepareAll: " + "当前广告状态:"+ sb);

        // When fewer than the max are ready, prepare is called on every requester, ready or not.
        // Example: one loaded, showable requester gives readyCount 1 against a max of 1, so
        // nothing is requested.
        if (readyCount < getMaxCached()) {
            LogUtils.v("MopubRewardVideoAdPool","prepareAll: " + "当前已缓存的广告 = " + readyCount +" 发起新的请求");
            for (RewardRequester requester : requesters) {
                requester.prepare();
            }
        } else {
            LogUtils.v("MopubRewardVideoAdPool","prepareAll: " + "当前已经存在 >=" + getMaxCached() +" 条广告，不再发起新的请求");
        }
    }

    public int getMaxCached() {
        // Caps the target at 2 even with more requesters; an empty list gives 0, so prepareAll
        // then never requests.
        return Math.min(ArrayUtils.size(requesters), 2);
    }

    /**
     * Counts requesters that pass the same canShow test as hasReadyAd, without stopping early; the
     * retry handler compares this count with getMaxCached.
     */
    public int countReady() {
        int readyCount = 0;
        for (RewardRequester requester : requesters) {
            if (requester.canShow()) {
                readyCount += 1;
            }
        }
        return readyCount;
    }

}
