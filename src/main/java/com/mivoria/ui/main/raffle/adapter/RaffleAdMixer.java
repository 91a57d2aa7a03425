/*
 * Shows one ad after a raffle draw and reports the outcome through OnAdFinishListener. show()
 * first checks the cached interstitial and the pooled rewarded video. If the interstitial cache
 * has an ad, the callback registered on InterRaffleController shows it. The rewarded video is
 * shown only when the interstitial cache is empty. The singleton's flags are shared by every call
 * to show(): interstitialShown and the two pending flags ensure each show reports onAdFinish at
 * most once.
 */
package com.mivoria.ui.main.raffle.adapter;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.mivoria.ad.cache.InterRaffleController;
import com.mivoria.ad.cache.InterRaffleRequester;
import com.mivoria.ad.cache.RewardRequester;
import com.mivoria.ad.cache.RewardVideoAdPool;
import com.mivoria.ad.loader.CallbackAdLoader;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AdShowCounter;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.event.EventBusHolder;
import com.mivoria.util.event.Events;

import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RaffleAdMixer {

    /**
     * Created lazily by getInstance(), so every caller shares the flags below.
     */
    private static RaffleAdMixer instance;
    /**
     * Reset at the start of each show(). It is set once either an interstitial or a rewarded video
     * has been started, so the other one is not shown as well.
     */
    private boolean interstitialShown;
    /**
     * Set right after the rewarded video is shown and cleared by whichever reward callback reports
     * first, so onAdFinish fires only once for that video.
     */
    private boolean rewardPending;
    /**
     * Set after the interstitial callback is attached; the interstitial listener reports success
     * only while this is true and then clears it.
     */
    private boolean awaitingEventBus;

    public static RaffleAdMixer getInstance() {
        if (instance == null) {
            instance = new RaffleAdMixer();
        }
        return instance;
    }

    private RaffleAdMixer() {

    }

    public void show(Activity activity, OnAdFinishListener listener) {
        LuckyLog.d("RaffleAdMix", "去展示广告");

        boolean rewardOk = RewardVideoAdPool.getInstance().hasReadyAd();
        boolean interOk = InterRaffleController.getInstance().hasCache();
        LuckyLog.d("RaffleAdMix", "插屏广告ok：" + interOk + "\t 激励视频ok： " + rewardOk);
        // When neither ad is ready, failures for both ad types are logged and the listener gets
        // false right away, so the caller is never left waiting.
        if (!rewardOk && !interOk) {
            LuckyLog.d("RaffleAdMix", "激励视频没缓存，插屏广告也没缓存");
            LuckyStatistics.videoAdFail(0, 3);
            LuckyStatistics.interstitialFail(0, 3);
            listener.onAdFinish(false);
            return;
        }

        interstitialShown = false;//每次抽奖之后 优先展示插屏广告
        // A one-element array, so the anonymous callback can store the ad it receives and
        // onDetached can later destroy that same ad.
        final MaxInterstitialAd[] interstitial = new MaxInterstitialAd[1];
        // Clears callbacks left by an earlier show() call, so a cached interstitial is handled
        // only by this call's listener.
        InterRaffleController.getInstance().clearCallbacks();
        InterRaffleController.getInstance().addCallback(new CallbackAdLoader.Callback<InterRaffleRequester>() {

            @Override
            protected boolean canHandle(AdLoadInfo adLoadInfo) {
                return adLoadInfo.adObject instanceof MaxInterstitialAd;
            }

            @Override
            protected boolean handle(AdLoadInfo adLoadInfo, InterRaffleRequester wrapper) {
                interstitial[0] = (MaxInterstitialAd) adLoadInfo.adObject;

                // On the interstitial, onAdClicked2 is the event that completes the draw. It calls
                // onAdFinish(true) only while awaitingEventBus is set.
                wrapper.addListener(new AdRequester.AdListener() {

                    long startMillis = System.currentTimeMillis();

                    @Override
                    public void onAdShowed(AdRequester adRequester) {
                        super.onAdShowed(adRequester);
                    }

                    @Override
                    public void onAdRequested(AdRequester adRequester) {
                        super.onAdRequested(adRequester);
                    }

                    @Override
                    public void onAdClosed(AdRequester adRequester) {
                        super.onAdClosed(adRequester);
                    }

                    @Override
                    public void onAdClicked2(AdRequester adRequester) {
                        super.onAdClicked2(adRequester);
                        LuckyLog.d("RaffleAdMix", "关闭插屏广告: ");
                        if (awaitingEventBus) {
                            LuckyLog.d("RaffleAdMix", "还没回调eventbus: ");
                            awaitingEventBus = false;
                            if (listener != null) {
                                System.currentTimeMillis();
                                listener.onAdFinish(true);
                            }
                        }
                    }
                });
                // Shows the interstitial only if no ad has been started yet in this show() call.
                // The callback still returns true either way.
                if (!interstitialShown) {
                    interstitialShown = true;
                    LuckyLog.d("RaffleAdMix", "优先获取插屏广告");
                    interstitial[0].showAd();
                } else {
                    LuckyLog.d("RaffleAdMix", "激励视频已展示，不展示插屏广告");
                }
                return true;
            }

            @Override
            protected void onDetached() {
                // Releases the MaxInterstitialAd held in the array once the callback is detached.
                interstitial[0].destroy();
            }
        }).consume3();
        awaitingEventBus = true;

        //激励视频成功 插屏不成功 则展示激励视频
        if (rewardOk && !interstitialShown && !interOk) {
            interstitialShown = true;//激励视频广告已展示
            LuckyLog.d("RaffleAdMix", "优先获取激励视频");
            RewardRequester rewardRequester = RewardVideoAdPool.getInstance().pollReadyRequester();
            // Once the reward display limit is reached, the listener gets false and no video is
            // shown.
            if (AdShowCounter.INSTANCE.isRewardLimitReached()) {
                listener.onAdFinish(false);
                return;
            }
            if (rewardRequester != null) {
                // Completion can be reported two ways. Without a sticky BooleanEvent, onAdClosed
                // and onAdClicked2 decide the result. Once the event arrives, the bus handler
                // decides it instead.
                rewardRequester.addListener(new AdRequester.AdListener() {

                    private long shownAtMillis;
                    private boolean videoCompleted;
                    private boolean eventReceived;

                    @Override
                    public void onAdRequested(AdRequester adRequester) {
                        super.onAdRequested(adRequester);
                        // This time marks the start of the five-second threshold used in
                        // onFbRewardEvent. Registering here lets the listener receive the sticky
                        // event.
                        shownAtMillis = System.currentTimeMillis();
                        EventBusHolder.getInstance().register(this);
                        LuckyStatistics.videoAdShow(3);
                        AdShowCounter.INSTANCE.incrementRewardAdShownCount();
                        AdShowCounter.INSTANCE.incrementTotalAdShownCount();
                    }

                    @Override
                    public void onAdShowed(AdRequester adRequester) {
                        super.onAdShowed(adRequester);
                        LuckyStatistics.videoAdAction(3);
                    }

                    @Override
                    public void onAdFailed(AdRequester adRequester, int error) {
                        super.onAdFailed(adRequester, error);
                    }

                    @Override
                    public void onAdClosed(AdRequester adRequester) {
                        super.onAdClosed(adRequester);
                        // With no bus event, closing counts as a completed video: success is
                        // reported, the next video is preloaded and the listener unregisters.
                        // Otherwise the close only sets videoCompleted for the bus handler to use.
                        if (!eventReceived) {
                            LuckyLog.d("RaffleAdMix", "激励视频播完回调");
                            if (rewardPending && listener != null) {
                                rewardPending = false;
                                listener.onAdFinish(true);
                            }
                            RewardVideoAdPool.getInstance().preLoadNext();
                            EventBusHolder.getInstance().unregister(this);
                        } else {
                            videoCompleted = true;
                            Log.d("RaffleAdMix", "onAdVideoFinished: fb激励视频播放完");
                        }
                    }

                    @Override
                    public void onAdClicked2(AdRequester adRequester) {
                        super.onAdClicked2(adRequester);
                        // With no bus event, this path preloads the next video and reports
                        // failure.
                        if (!eventReceived) {
                            RewardVideoAdPool.getInstance().preLoadNext();
                            if (rewardPending && listener != null) {
                                rewardPending = false;
                                listener.onAdFinish(false);
                            }
                        } else {
                            Log.d("RaffleAdMix", "onAdClosed: fb激励视频关闭");
                        }
                    }

                    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
                    public void onFbRewardEvent(Events.BooleanEvent event) {
                        eventReceived = true;
                        // A true event only consumes the sticky event, so it is not delivered
                        // again. A false event decides the reward.
                        if (event.getValue()) {
                            Log.d("RaffleAdMix", "onFbRewardEvent: fb(ironSource)激励视频展示");
                            EventBusHolder.getInstance().removeStickyEvent(event);
                        } else {
                            Log.d("RaffleAdMix", "onFbRewardEvent: fb(ironSource)激励视频关闭");
                            if (rewardPending && listener != null) {
                                rewardPending = false;
                                // The reward is earned if more than 5000 ms passed since
                                // onAdRequested, or if the video already completed. For example,
                                // closing after 3000 ms without completion gives false, and
                                // closing after 6000 ms gives true.
                                boolean earned = System.currentTimeMillis() - shownAtMillis > 5000 || videoCompleted;
                                listener.onAdFinish(earned);
                            }
                            EventBusHolder.getInstance().unregister(this);
                        }
                    }
                });
                rewardRequester.show2(activity, activity);
                // Set after show2 is called; each reward callback above checks it before calling
                // onAdFinish.
                rewardPending = true;
            }
        }
    }

    public interface OnAdFinishListener {
        void onAdFinish(boolean success);
    }
}
