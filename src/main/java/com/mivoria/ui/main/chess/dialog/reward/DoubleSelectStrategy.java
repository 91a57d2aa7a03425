/*
 * Shows the multiplier the player ended up with after the reward ad, then moves to ResultStrategy
 * once the selector reports completion.
 */
package com.mivoria.ui.main.chess.dialog.reward;

import com.mivoria.data.model.LotteryResult;

import app.core2.ArrayUtils;

/**
 * 加倍选择策略
 */
class DoubleSelectStrategy extends RewardStrategy {
    private DoubleSelectArgs args;

    @Override
    void setArgs(Object args) {
        this.args = (DoubleSelectArgs) args;
    }

    @Override
    void show() {
        fragment.mSelectView.setCompleteCallback(this::onSelectComplete);
        // 计算加倍倍数
        float normalVal = ArrayUtils.toFloat(args.normalResp.getFirstAward().getContent(), 1);
        // The multiplier is the doubled first-award value divided by the normal one: contents 50
        // and 10 give 5.0, shown as "5" by formatValue. The normal value is read with 1 as its
        // second argument, and the doubled one with the normal value.
        float doubleVal = ArrayUtils.toFloat(args.doubleResp.getFirstAward().getContent(), normalVal);
        fragment.mSelectView.addReward(formatValue(doubleVal / normalVal));
    }

    /**
     * Passes the same type and both results on unchanged, so the result screen can count from the
     * normal value up to the doubled one.
     */
    private void onSelectComplete(Void aVoid) {
        ResultStrategy.ResultArgs ra = new ResultStrategy.ResultArgs(
                args.rewardType,
                args.normalResp,
                args.doubleResp
        );
        fragment.switchStrategy(ResultStrategy.class, ra);
    }

    static class DoubleSelectArgs {
        final int rewardType;
        final LotteryResult normalResp;
        final LotteryResult doubleResp;

        public DoubleSelectArgs(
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
