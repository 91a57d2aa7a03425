/*
 * Chess state for topping up rolls by watching a rewarded ad. On start it records the show event
 * and displays how many ad rewards remain. On leave it turns on loading and requests the ad
 * through ApplovinOutTimeAdCtrl, and onAdFinished then decides whether to credit rolls and move to
 * CheckState. With auto-roll on, a successful ad also queues the controller's action so play
 * continues without a tap.
 */
package com.mivoria.ui.main.chess.state;

import androidx.lifecycle.LifecycleOwnerKt;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.ads.AdCodes;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.application.LuckyApplication;
import com.mivoria.data.config2.PrefsHub;

import app.core2.ToastUtils;

import java.util.Objects;

import kotlin.Unit;

import scratch.spin.raffle.luckyone.win.R;

public class WatchAdState extends ChessStateController.ChessState {

    private PlayStatus args;

    @Override
    public void onStart(Object args) {
        super.onStart(args);
        this.args = Objects.requireNonNull((PlayStatus) args);

        LogUtils.d("WatchAdState", "onStart: 进入看广告阶段");
        LuckyStatistics.diceGetShow();
        controller.getFragment().boardView.setAdRewardCount(this.args.remainingAdRewards());
    }

    @Override
    void onLeaveState() {
        super.onLeaveState();

        LuckyStatistics.diceGetAction();
        var scope = LifecycleOwnerKt.getLifecycleScope(controller.getFragment().getViewLifecycleOwner());
        ApplovinOutTimeAdCtrl.INSTANCE.setTag("ChessFragmentTAG");
        // Loading is switched on before the request and switched off in onAdFinished on every
        // outcome.
        controller.getFragment().setLoading(true);
        ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(AdCodes.INSTANCE.getSplashCode(), 8, scope, this::onAdFinished);
    }

    private Unit onAdFinished(ApplovinOutTimeAdCtrl.ShowResult showResult) {
        controller.getFragment().setLoading(false);
        // A result that arrives after this state was left is only logged, apart from clearing the
        // loading indicator.
        if (isActive()) {
            // A failed show credits nothing and stays in this state, so the player can try again.
            if (showResult instanceof ApplovinOutTimeAdCtrl.ShowResult.ShowFailed) {
                ToastUtils.show(LuckyApplication.getContext(), R.string.video_not_ready);
            } else {
                // The count credited is the remainingAdRewards value from the PlayStatus passed in
                // at onStart.
                PrefsHub.getChessPrefs().addTodayRewardedCount(controller.userInfo, this.args.remainingAdRewards());
                LuckyStatistics.diceGetFinish();
                navigateTo(CheckState.class);
                if (controller.getFragment().boardView.isAutoRollEnabled()) {
                    LogUtils.d("WatchAdState", "invokeButtonClick: 自动玩法启用，触发自动玩法");
                    // Queued through the fragment's post2 after the switch to CheckState, not
                    // called inline.
                    controller.getFragment().post2(this::runAutoPlay);
                }
            }
        } else {
            LogUtils.d("WatchAdState", "onAdFinish: 广告观看结束，但是当前状态不处于激活");
        }
        // A Java method standing in for a Kotlin function that returns Unit must return a value;
        // null is returned here.
        return null;
    }

    private void runAutoPlay() {
        controller.triggerAction();
    }

    @Override
    void onFinish() {
        super.onFinish();
        // Unlike WaitRollState, finishing always moves on to CheckState, even while an ad request
        // is outstanding.
        navigateTo(CheckState.class);
    }
}
