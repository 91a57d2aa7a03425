/*
 * First dialog state: shows the normal reward with the possible multipliers and offers two ways
 * out. Thanks, revealed after 2000 ms, claims the normal reward and dismisses the dialog once the
 * claim succeeds. The watch button raffles the double event once and caches that result. It then
 * shows a rewarded ad, and the ad callback switches to DoubleSelectStrategy with the cached raffle
 * result as the doubled reward.
 */
package com.mivoria.ui.main.chess.dialog.reward;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.mivoria.ads.AdCodes;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.data.action.RaffleAction;
import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.NumberFormatter;

import app.task.EmptyResultCallback;
import app.core2.ArrayUtils;
import app.core2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 观看广告加倍策略
 */
class WatchAdStrategy extends RewardStrategy {
    private WatchAdArgs args;
    /**
     * Raffle result from the first successful watch tap; later taps reuse it instead of raffling
     * again.
     */
    private LotteryResult claimedResponse;

    @Override
    void setArgs(Object args) {
        this.args = (WatchAdArgs) args;
    }

    private void showThankView() {
        fragment.mThankView.setVisibility(View.VISIBLE);
    }

    @Override
    void show() {
        // 2S 以后显示这个谢谢按钮
        fragment.postOnView(this::showThankView, 2000);
        fragment.mCloseView.setVisibility(View.GONE);
        fragment.mButtonIcon.setVisibility(View.VISIBLE);
        fragment.mButtonText.setText(R.string.chess_reward_cool);
        // 图标
        int icon = args.rewardType == 1 ?
                R.mipmap.sign_score : CurrencyUnit.fromSymbol(
                        args.normalResp.getCurrencySymbol()
                ).iconRes;
        fragment.mRewardIconView.setImageResource(icon);
        // 显示金额
        final String startValS = args.normalResp.getFirstAward().getContent();
        final float startVal = ArrayUtils.toFloat(startValS);
        fragment.mRewardValView.setText(NumberFormatter.formatNumber(startVal));
        // 加倍因子
        List<String> list = new ArrayList<>();
        // Multipliers pair every doubled award with every normal award of the first event: doubled
        // contents 20 and 30 against a normal 10 give "2" and "3". If either list is empty, the
        // selector gets an empty list.
        List<LotteryItem> awards = ArrayUtils.first(args.normalResp.getEvents()).getAwards();
        List<LotteryItem> doubleAwards = args.doubleEvent.getAwards();
        if (!ArrayUtils.isEmpty(awards) && !ArrayUtils.isEmpty(doubleAwards)) {
            for (LotteryItem doubleAward : doubleAwards) {
                float d = ArrayUtils.toFloat(doubleAward.getContent());
                for (LotteryItem award : awards) {
                    String s = formatValue(d / ArrayUtils.toFloat(award.getContent()));
                    list.add(s);
                }
            }
        }
        fragment.mSelectView.setDoubleList(list);

        int num = args.rewardType == 1 ? 1 : 2;
        LuckyStatistics.diceDoubleShow(num);
    }

    @Override
    protected void onWatchClick() {
        int i = args.rewardType == 1 ? 1 : 2;
        LuckyStatistics.diceDoubleAction(i);

        // With a stored raffle result, a repeat tap goes straight to the ad without raffling
        // again.
        if (claimedResponse != null) {
            showRewardAd(claimedResponse);
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        FragmentManager fm = null;
        if (activity != null && !activity.isFinishing()) {
            fm = activity.getSupportFragmentManager();
        }
        // Without a live activity, the tap does nothing beyond the statistics event above.
        if (fm == null) {
            return;
        }

        new RaffleAction(new ActivityItem[]{args.doubleEvent})
                .prepare()
                .toTask()
                .bindTo(fragment, true)
                .withDialog(new LoadingDialog().createController(fm))
                .subscribe(new EmptyResultCallback<LotteryResult>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show(fragment.getContext(), R.string.try_again);
                    }

                    @Override
                    public void onSuccess(LotteryResult response) {
                        super.onSuccess(response);
                        // The result is stored before the activity check, so it is kept for the
                        // next tap even when the ad cannot be shown now.
                        claimedResponse = response;
                        if (fragment.getActivity() != null &&
                                !fragment.getActivity().isFinishing()) {
                            showRewardAd(claimedResponse);
                        }
                    }
                })
                .execute();
    }

    private void showRewardAd(LotteryResult response) {
        fragment.showLoading(true);
        // The ad call runs in the view's lifecycle scope, so its coroutine work is cancelled when
        // the dialog's view is destroyed.
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner());
        ApplovinOutTimeAdCtrl.INSTANCE.setTag("ChessFragmentTAG");

        // The callback does not look at showResult. Whatever the ad outcome, loading is hidden,
        // the skip count is reset and the dialog moves to the multiplier state with the raffle
        // result.
        ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(AdCodes.INSTANCE.getSplashCode(), 8, scope, showResult -> {
            fragment.showLoading(false);
            //重置跳过的次数
            LuckyLog.debug("ChessRewardFragment", "showRewardAd: 激励视频关闭，重置跳过激励广告的次数");
            PrefsHub.getChessPrefs().resetSkipRewardAdCount();
            fragment.switchStrategy(DoubleSelectStrategy.class, new DoubleSelectStrategy.DoubleSelectArgs(
                    args.rewardType, args.normalResp, response));
            return null;
        });
    }

    @Override
    protected void onThankClick() {
        // 点击谢谢：领取普通奖励后关闭对话框
        claimReward(args.normalResp, this::dismissDialog);
        fragment.tryShowInterstitial();
    }

    private void dismissDialog(Void v) {
        fragment.dismiss();
    }

    static class WatchAdArgs {
        final int rewardType;
        final LotteryResult normalResp;
        final ActivityItem doubleEvent;

        public WatchAdArgs(int rewardType, LotteryResult normalResp, ActivityItem doubleEvent) {
            this.rewardType = rewardType;
            this.normalResp = normalResp;
            this.doubleEvent = doubleEvent;
        }
    }
}
