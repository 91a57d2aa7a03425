/*
 * Ad-gated play state. It shows remaining plays in the ad style and, on spin, shows an ad before
 * raffling. A cached rewarded ad is tried first, then a cached interstitial. With neither, a
 * loading dialog covers the wait for a rewarded ad. A rewarded ad leads to a raffle only with a
 * ShowCompleted result; the interstitial path raffles whenever its callback runs.
 */
package com.mivoria.ui.main.collection.state;

import androidx.lifecycle.LifecycleOwnerKt;

import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.ads.AdCodes;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.util.LuckyLog;

import app.core2.ToastUtils;

import java.util.Objects;

import kotlin.Unit;

import scratch.spin.raffle.luckyone.win.R;

public class WaitWatchAdState extends AbsRaffleState {

    @Override
    public void onStart(Object param) {
        super.onStart(param);
        PlayCounts params = Objects.requireNonNull((PlayCounts) param);
        // Same remaining count as the free state: max 10 and played 4 shows 6 of 10.
        activity.mMarqueeView.getCenterButton().showAdState(params.maxPlays - params.playedCount, params.maxPlays);
    }

    @Override
    public void onSpinClick() {
        super.onSpinClick();
        // Always reports 2 here, unlike PlayCountState.
        LuckyStatistics.squareStart(2);
        //播放视频，获取抽奖结果
        if (ApplovinOutTimeAdCtrl.INSTANCE.isRewardCached(AdCodes.INSTANCE.getSplashCode())) {//优先播放缓存的激励视频
            LuckyLog.debug("Marquee_WaitWatchAdState", "onSpinClick: 有激励视频");
            ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(AdCodes.INSTANCE.getSplashCode(),
                    10, LifecycleOwnerKt.getLifecycleScope(activity), this::onRewardAdResult);
        } else if (ApplovinOutTimeAdCtrl.INSTANCE.isInterCached(AdCodes.INSTANCE.getInterstitialCode())) {
            LuckyLog.debug("Marquee_WaitWatchAdState", "onSpinClick: 有插屏视频");
            ApplovinOutTimeAdCtrl.INSTANCE.processInterAd(AdCodes.INSTANCE.getInterstitialCode(),
                    10, LifecycleOwnerKt.getLifecycleScope(activity), this::onInterstitialClosed);
        } else {
            LuckyLog.debug("Marquee_WaitWatchAdState", "onSpinClick: 没有相关广告缓存，等待激励视频广告");
            activity.showLoadingDialog(true);
            // This path uses onRewardAdClosed, which hides the loading dialog on both outcomes
            // before deciding.
            ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(AdCodes.INSTANCE.getSplashCode(),
                    10, LifecycleOwnerKt.getLifecycleScope(activity), this::onRewardAdClosed);
        }
    }

    private Unit onRewardAdResult(ApplovinOutTimeAdCtrl.ShowResult showResult) {
        if (showResult instanceof ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) {
            LuckyLog.debug("Marquee_WaitWatchAdState", "onSpinClick: 激励视频关闭，开始抽奖");
            raffle(activity.collectionInfo);
        } else {
            ToastUtils.show(activity, R.string.video_not_ready);
        }
        return null;
    }

    private Unit onInterstitialClosed(Boolean isClose) {
        // The isClose flag is not checked, so any callback starts the raffle.
        LuckyLog.debug("Marquee_WaitWatchAdState", "onSpinClick: 插屏关闭，开始抽奖");
        raffle(activity.collectionInfo);
        return null;
    }

    private Unit onRewardAdClosed(ApplovinOutTimeAdCtrl.ShowResult showResult) {
        activity.showLoadingDialog(false);
        if (showResult instanceof ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) {
            LuckyLog.debug("Marquee_WaitWatchAdState", "onSpinClick: 激励视频关闭，开始抽奖");
            raffle(activity.collectionInfo);
        } else {
            ToastUtils.show(activity, R.string.video_not_ready);
        }
        return null;
    }
}
