/*
 * Final state: shows the doubled reward by counting up from the normal amount and claims the
 * doubled result through claimReward. It then either waits for OK or close, or in auto-play mode
 * dismisses itself 2000 ms after a successful claim. It is entered from DoubleSelectStrategy with
 * both results.
 */
package com.mivoria.ui.main.chess.dialog.reward;

import android.animation.ValueAnimator;
import android.view.View;

import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.NumberFormatter;
import scratch.spin.raffle.luckyone.win.R;

import app.core2.ArrayUtils;

/**
 * 加倍结果策略:
 *
 * @see DoubleSelectStrategy#onSelectComplete(Void)
 */
class ResultStrategy extends RewardStrategy {
    private ResultArgs args;
    private ValueAnimator countAnimator;

    @Override
    void setArgs(Object args) {
        this.args = (ResultArgs) args;
    }

    @Override
    void show() {
        // Close becomes visible, and thanks turns invisible while keeping its layout space. The
        // watch icon is gone and the button reads OK; onWatchClick, reached through the
        // layout_cool handler, now dismisses the dialog.
        fragment.mCloseView.setVisibility(View.VISIBLE);
        fragment.mThankView.setVisibility(View.INVISIBLE);
        fragment.mButtonIcon.setVisibility(View.GONE);
        fragment.mButtonText.setText(R.string.ok);
        // 图标
        int type = args.rewardType;
        // Type 1 uses the sign_score icon; other types use the icon for the doubled result's
        // currency symbol.
        int icon = type == 1 ?
                scratch.spin.raffle.luckyone.win.R.mipmap.sign_score : CurrencyUnit.fromSymbol(
                        args.doubleResp.getCurrencySymbol()
                ).iconRes;
        fragment.mRewardIconView.setImageResource(icon);
        // 开始初始值
        final String normalValS = args.normalResp.getFirstAward().getContent();
        final float startVal = ArrayUtils.toFloat(normalValS);
        fragment.mRewardValView.setText(NumberFormatter.formatNumber(startVal));
        // 开始动画
        LotteryRecord firstAward = args.doubleResp.getFirstAward();
        String doubleValS = firstAward.getContent();
        final float endVal = ArrayUtils.toFloat(doubleValS);
        // No duration is set, so the count runs for ValueAnimator's default length; the end value
        // comes from the doubled result's first award.
        countAnimator = ValueAnimator.ofFloat(startVal, endVal);
        // A first-award status of 5 makes every frame show the value cut to a whole number instead
        // of a float.
        final boolean isLuckyCoin = firstAward.getStatus() == 5;
        countAnimator.addUpdateListener(a -> updateScore(isLuckyCoin, a));
        countAnimator.start();
        // 领取加倍后的奖励，成功后延迟关闭弹窗
        claimReward(args.doubleResp, this::scheduleDismiss);

        int num = args.rewardType == 1 ? 1 : 2;
        LuckyStatistics.diceDoubleReward(num);
    }

    private void updateScore(boolean isLuckyCoin, ValueAnimator a) {
        float value = (float) a.getAnimatedValue();
        if (isLuckyCoin) {
            fragment.mRewardValView.setText(NumberFormatter.formatNumber((int) value));
        } else {
            fragment.mRewardValView.setText(NumberFormatter.formatNumber(value));
        }
    }

    private void scheduleDismiss(Void aVoid) {
        // 延迟 2 秒关闭
        if (fragment.isAutoPlayMode()) {
            fragment.postOnView(this::dismissFragment, 2000);
        }
    }

    private void dismissFragment() {
        fragment.dismissAllowingStateLoss();
    }

    @Override
    void release() {
        super.release();
        // Cancelling after removing the listeners keeps updateScore from writing into a view that
        // is being destroyed.
        if (countAnimator != null) {
            countAnimator.removeAllUpdateListeners();
            countAnimator.cancel();
        }
    }

    @Override
    protected void onWatchClick() {
        fragment.dismiss();
    }

    @Override
    void onCloseClick() {
        fragment.dismiss();
    }

    static class ResultArgs {
        final int rewardType;
        final LotteryResult normalResp;
        final LotteryResult doubleResp;

        public ResultArgs(
                int rewardType,
                LotteryResult normalResp,
                LotteryResult doubleResp
        ) {
            this.rewardType = rewardType;
            this.normalResp = normalResp;
            this.doubleResp = doubleResp;
        }
    }
}
