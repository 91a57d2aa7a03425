/*
 * Delivers the reward of the cell the piece landed on. onStart, onResumeState and becoming visible
 * each call tryInvoke, which goes ahead only while the fragment is shown and resumed. It picks an
 * extra activity slot by reward type, hands everything to the RewardHandler and moves to
 * CheckState. A non-null result from the handler's callback triggers the next action.
 */
package com.mivoria.ui.main.chess.state;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.main.chess.dialog.RewardHandler;

import app.core.util.callback.Callback;

import java.util.Objects;

/**
 * 调用事件的奖励逻辑
 */
public class InvokeState extends ChessStateController.ChessState {
    private ChessRoundArgs roundArgs;

    @Override
    public void onStart(Object args) {
        super.onStart(args);
        roundArgs = (ChessRoundArgs) args;
        Objects.requireNonNull(roundArgs);
        Objects.requireNonNull(roundArgs.dialogInfo);
        tryInvoke();
    }

    @Override
    void onResumeState() {
        super.onResumeState();
        tryInvoke();
    }

    @Override
    void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        if (!hidden) tryInvoke();
    }

    /**
     * Returns false while the fragment is hidden or not resumed, leaving the retry to the resume
     * or visibility hook. Once it succeeds it navigates away at once, so later lifecycle events go
     * to the new current state and the reward is handed over once per entry.
     */
    private boolean tryInvoke() {
        if (controller.getFragment().isHidden()) {
            LogUtils.d("InvokeState", "tryInvoke: 当前Fragment不处于可见状态，暂停展示并等待状态恢复");
            return false;
        }
        if (!controller.getFragment().isResumed()) {
            LogUtils.d("InvokeState", "tryInvoke: 当前Fragment不处于Resumed状态，暂停展示并等待状态恢复");
            return false;
        }
        Objects.requireNonNull(roundArgs);
        Objects.requireNonNull(roundArgs.dialogInfo);
        // 显示弹窗
        ActivityItem missionData = null;
        // Reward type 1 adds slot 2, type 3 adds slot 4, and any other type passes null.
        if (roundArgs.dialogInfo.getRewardType() == 1) {
            missionData = controller.pageData.getSlot(2);
        } else if (roundArgs.dialogInfo.getRewardType() == 3) {
            missionData = controller.pageData.getSlot(4);
        }
        RewardHandler.RewardData rewardData = new RewardHandler.RewardData(roundArgs.missionInfo, roundArgs.activityData, missionData);
        // With auto roll on, the handler is told that more rolls follow.
        boolean hasMore = controller.getFragment().boardView.isAutoRollEnabled();
        roundArgs.dialogInfo.handleReward(controller.getFragment(), rewardData, hasMore, callback());
        navigateTo(CheckState.class);

        return true;
    }

    /**
     * Cached so the handler receives the same callback instance every time.
     */
    private Callback<Integer> callback;

    private Callback<Integer> callback() {
        if (callback == null) {
            callback = this::onCallback;
        }
        return callback;
    }

    private void onCallback(Integer result) {
        // A null result ends the round with no follow-up; any value calls onReset on the current
        // state.
        if (result != null) {
            controller.triggerAction();
        }
    }


}
