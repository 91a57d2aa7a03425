/*
 * Shows a pooled rewarded video ad for a given ad position and reports through AdFinishCallback
 * whether the user should get the reward. showRewardAd checks, in order, whether an ad is already
 * in progress, whether the pool has a ready ad and whether the reward display limit is reached,
 * and reports false at once on any of these. Otherwise it takes a requester from the pool,
 * attaches a listener, shows the ad and sets adInProgress, which the listener clears before it
 * reports a result. The listener joins the event bus when the ad is requested and combines bus
 * events with close and click callbacks to choose the outcome, then preloads the next ad.
 */
package com.mivoria.ads;

import android.app.Activity;

import com.mivoria.ad.cache.RewardRequester;
import com.mivoria.ad.cache.RewardVideoAdPool;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AdShowCounter;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.event.EventBusHolder;
import com.mivoria.util.event.Events;

import ad.loader2.AdRequester;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理奖励视频广告
 *
 */
public class RewardAdManager {

    /**
     * Receives the outcome of one showRewardAd call. The early exits call it without a null check,
     * so callers must pass a non-null callback.
     */
    public interface AdFinishCallback {
        /**
         * 广告结束回调
         *
         * @param isRewarded true/false
         */
        void onAdFinish(boolean isRewarded);
    }

    private static RewardAdManager instance;

    /**
     * Set after show2 and cleared by every listener path that reports a result. While it is true,
     * a new showRewardAd call reports false without showing anything.
     */
    private boolean adInProgress;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static RewardAdManager getInstance() {
        if(instance == null){
            instance = new RewardAdManager();
        }
        return instance;
    }

    private RewardAdManager() {
    }

    public void showRewardAd(final int adPosition, final Activity activity, final AdFinishCallback callback) {

        // 查询适合现在播放的广告视频
        boolean hasReadyAd = RewardVideoAdPool.getInstance().hasReadyAd();
        LuckyLog.debug("", ""+hasReadyAd);
        // This check runs before the readiness check, so a busy manager reports false without
        // recording a videoAdFail statistic.
        if (adInProgress) {
            // 有奖视频广告进行中，等待结果中。。。
            LuckyLog.debug("", "");
            callback.onAdFinish(false); // 正在播放广告中
            return;
        }
        if (!hasReadyAd) {
            // 有奖视频广告还没有准备好
            LuckyLog.debug("", "");
            LuckyStatistics.videoAdFail(0, adPosition);
            callback.onAdFinish(false); // 广告还没有Loader成功
            return;
        }
        // The counters behind this limit are incremented in onAdRequested below, once per shown
        // request.
        if (AdShowCounter.INSTANCE.isRewardLimitReached()) {
            callback.onAdFinish(false);
            return;
        }
        RewardRequester rewardRequester = RewardVideoAdPool.getInstance().pollReadyRequester();
        // The polled requester must be non-null, loaded and showable; if not, the else branch at
        // the end reports false.
        if (rewardRequester != null && rewardRequester.isLoaded() && rewardRequester.canShow()) {
            final RewardRequester finalRewardRequester = rewardRequester;
            if (finalRewardRequester != null) {
                finalRewardRequester.addListener(new AdRequester.AdListener() {
                    // Set whenever a BooleanEvent arrives, whatever its value. onAdClicked2 and
                    // onAdClosed use it to tell whether that event came first.
                    private boolean rewardGranted;
                    // Set in onAdClosed when a BooleanEvent already arrived, so a later false
                    // event still reports true.
                    private boolean rewardSkipped;
                    // Time of onAdRequested, used for the 5000 ms check when a false BooleanEvent
                    // arrives.
                    private long shownAt;
                    // Set by a RefreshEvent; a later click then reports true.
                    private boolean tapjoyClicked;

                    // Sticky delivery means a BooleanEvent posted before register is still handed
                    // to this listener when onAdRequested registers it.
                    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
                    public void onFbRewardEvent(Events.BooleanEvent event) {
                        final String TAG = "";
                        rewardGranted = true;
                        boolean rewarded = event.getValue();
                        if (rewarded) {
                            LuckyLog.debug(TAG, "");
                            // A true value only consumes the sticky event. No callback is made
                            // here, and the listener stays registered.
                            EventBusHolder.getInstance().removeStickyEvent(event);
                        } else {
                            LuckyLog.debug(TAG, "");
                            if (callback != null) {
                                // 展示超过5秒或广告已关闭时算作获得奖励
                                rewarded = (System.currentTimeMillis() - shownAt) > 5000;
                                adInProgress = false;
                                callback.onAdFinish(rewarded || rewardSkipped);
                                RewardVideoAdPool.getInstance().preLoadNext();

                                EventBusHolder.getInstance().unregister(this);
                            }
                        }
                    }

                    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
                    public void onTapjoyEvent(Events.RefreshEvent event) {
                        // This unregisters at once, so later bus events no longer reach this
                        // listener. The click callback still reads the flag.
                        tapjoyClicked = true;
                        EventBusHolder.getInstance().unregister(this);
                    }

                    @Override
                    public void onAdRequested(AdRequester adRequester) {
                        super.onAdRequested(adRequester);
                        // These counts feed AdShowCounter.isRewardLimitReached, which is checked
                        // before the next show.
                        AdShowCounter.INSTANCE.incrementRewardAdShownCount();
                        AdShowCounter.INSTANCE.incrementTotalAdShownCount();
                        final String TAG = "";
                        LuckyLog.debug(TAG, "");

                        // Bus events reach this listener only from here on. Each reporting path
                        // unregisters it again.
                        EventBusHolder.getInstance().register(this);
                        shownAt = System.currentTimeMillis();
                        LuckyStatistics.videoAdShow(adPosition);
                    }

                    @Override
                    public void onAdClicked2(AdRequester adRequester) {
                        super.onAdClicked2(adRequester);
                        // 广告播放点击
                        if (tapjoyClicked) {
                            final String TAG = "";
                            LuckyLog.debug(TAG, "");
                            RewardVideoAdPool.getInstance().preLoadNext();
                            if (callback != null) {
                                adInProgress = false;
                                callback.onAdFinish(true);
                            }
                        } else if (!rewardGranted) {
                            final String TAG = "";
                            LuckyLog.debug(TAG, "");
                            RewardVideoAdPool.getInstance().preLoadNext();
                            EventBusHolder.getInstance().unregister(this);
                            if (callback != null) {
                                adInProgress = false;
                                callback.onAdFinish(false);
                            }
                        } else {
                            final String TAG = "";
                            LuckyLog.debug(TAG, "");
                        }
                    }

                    @Override
                    public void onAdFailed(AdRequester adRequester, int errorCode) {
                        super.onAdFailed(adRequester, errorCode);
                        LuckyStatistics.videoAdFail(errorCode, adPosition);
                    }

                    @Override
                    public void onAdClosed(AdRequester adRequester) {
                        super.onAdClosed(adRequester);

                        // Closing after a BooleanEvent only records rewardSkipped and leaves the
                        // report to onFbRewardEvent. Closing before one reports true, preloads and
                        // unregisters.
                        if (rewardGranted) {
                            final String TAG = "";
                            rewardSkipped = true;
                            LuckyLog.debug(TAG, "");
                        } else {
                            final String TAG = "";
                            LuckyLog.debug(TAG, "");
                            if (callback != null) {
                                adInProgress = false;
                                callback.onAdFinish(true);
                            }
                            RewardVideoAdPool.getInstance().preLoadNext();
                            EventBusHolder.getInstance().unregister(this);
                        }
                    }

                    @Override
                    public void onAdShowed(AdRequester adRequester) {
                        super.onAdShowed(adRequester);
                        LuckyStatistics.videoAdAction(adPosition);
                    }
                });
                // The listener is attached before show2, so callbacks raised during the show reach
                // it.
                finalRewardRequester.show2(activity, activity);
                adInProgress = true;
            }
        } else {
            // Unlike the early exits above, this path checks callback for null before reporting
            // false.
            if (callback != null) {
                callback.onAdFinish(false);
            }
        }
    }
}
