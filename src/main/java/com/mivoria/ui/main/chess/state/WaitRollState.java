/*
 * Chess state that waits for a roll. On start it finds the next special cell on the 26-cell board
 * and picks a landing spot one step before or after it. On leave it either walks there directly or
 * first runs a raffle for that cell's reward slot, then hands off to AnimState. A busy flag blocks
 * repeated triggers while a request is in flight; it is cleared on stop, after a handled success
 * and after errors other than code 10004. onFinish moves to CheckState only when no request is
 * pending.
 */
package com.mivoria.ui.main.chess.state;

import com.mivoria.data.AppConfig;
import com.mivoria.data.action.ActionException;
import com.mivoria.data.action.RaffleAction;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.main.chess.LatticeType;
import com.mivoria.ui.main.chess.dialog.RewardHandler;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.util.LuckyLog;

import app.core2.Preconditions;
import app.core2.ToastUtils;

import java.util.Objects;

import scratch.spin.raffle.luckyone.win.R;

public class WaitRollState extends ChessStateController.ChessState {

    LatticeType cellType;
    PlayStatus args;
    int position;
    int targetPosition;
    private boolean busy;
    private RewardHandler dialog;

    @Override
    public void onStart(Object args) {
        super.onStart(args);
        this.args = Objects.requireNonNull((PlayStatus) args);
        controller.getFragment().boardView.showRollCount(this.args.getDailyFreeCount(), this.args.remainingPlays());
        // The controller's position is wrapped into 0..25 first, so 27 becomes 1 before the
        // special-cell lookup.
        controller.position %= 26;
        var index = controller.board.nextSpecialCell(controller.position);
        Objects.requireNonNull(index, "棋盘下标逻辑计算异常");
        // The returned index is wrapped again so a value past the last cell maps back onto the
        // board.
        position = index % 26;
        cellType = controller.board.getCell(position);
        // Only the start cell or a cell whose type has a dialog passes; any other type throws
        // IllegalStateException.
        Preconditions.checkState(cellType == LatticeType.START || cellType.hasDialog(), "棋盘下标逻辑计算异常");
        // stop beside the special cell, but never further than one roll away
        targetPosition = position + 1;
        // Example: from position 3 with the special cell at 10, the target 11 is 8 steps away,
        // more than 6, so the target becomes 9 instead.
        if (targetPosition - controller.position > 6) {
            targetPosition = position - 1;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing both lets the next entry into this state start unblocked and with a freshly
        // created handler.
        busy = false;
        dialog = null;
    }

    @Override
    void onReset() {
        super.onReset();
        // When auto-roll is on, a reset acts as if the roll button had been pressed.
        if (controller.getFragment().boardView.isAutoRollEnabled()) {
            LuckyLog.debug("Chess_WaitRollState", "onRewardDone: 当进入到等待点击状态时接收到奖励结束的事件，且此时自动玩法启动，则主动触发按钮点击事件");
            onLeaveState();
        }
    }

    @Override
    void onLeaveState() {
        super.onLeaveState();
        if (busy) {
            LuckyLog.debug("Chess_WaitRollState", "invokeButtonClick: 当前正在操作，屏蔽此次调用");
            return;
        }
        busy = true;
        // The start cell needs no raffle, and the walk goes onto the cell itself rather than
        // beside it.
        if (cellType == LatticeType.START) {
            busy = false;
            LuckyLog.debug("Chess_WaitRollState", "invokeButtonClick: 下一个特殊棋格只剩下起点，直接走上去");
            navigateTo(AnimState.class, new ChessRoundArgs(position));
            return;
        }
        // Collection cells are skipped without a raffle for users not from a paid channel, or when
        // CollectionHelper has no award left; the walk then stops beside the cell.
        if (cellType == LatticeType.COLLECTION && !AppConfig.getInstance().isFromPaidChannel()) {
            LuckyLog.debug("Chess_WaitRollState", "invokeButtonClick: 当前为自然用户，跳过碎片事件");
            navigateTo(AnimState.class, new ChessRoundArgs(targetPosition));
            return;
        }
        if (cellType == LatticeType.COLLECTION && !CollectionHelper.getInstance().hasAnyAward()) {
            LuckyLog.debug("Chess_WaitRollState", "invokeButtonClick: 下一个特殊棋格是碎片，但是此时已经不能获取碎片了直接走过去");
            navigateTo(AnimState.class, new ChessRoundArgs(targetPosition));
            return;
        }

        // The handler is created once per entry and reused when the roll is retried after an
        // error.
        if (dialog == null) {
            dialog = cellType.createDialog();
        }
        int rewardType = dialog.getRewardType();
        // The handler's reward type selects which page-data slot the raffle draws from.
        var activityItem = controller.pageData.getSlot(rewardType);
        new RaffleAction(new ActivityItem[]{activityItem})
                .withDefaults()
                .build()
                .bindTo(controller.getFragment(), true)
                .onSuccess(result -> {
                    // A null result only shows a toast; there is no navigation, so the state stays
                    // put and busy is cleared below.
                    if (result == null) {
                        ToastUtils.show(controller.getContext(), R.string.try_again);
                    } else if (result.isValid()) {
                        LotteryRecord firstAward = result.getFirstAward();
                        // An award of type 2 won by a user not from a paid channel is not passed
                        // on; the walk stops beside the cell as if nothing was won.
                        if (firstAward != null && firstAward.getType() == 2 && !AppConfig.getInstance().isFromPaidChannel()) {
                            LuckyLog.debug("Chess_WaitRollState", "invokeButtonClick: 用户抽奖抽中碎片但是此时是自然用户，屏蔽本次的中奖");
                            navigateTo(AnimState.class, new ChessRoundArgs(targetPosition));
                            return;
                        }
                        // A valid result walks onto the special cell itself, carrying the slot,
                        // handler and result for AnimState.
                        navigateTo(AnimState.class, new ChessRoundArgs(activityItem, position, dialog, result));
                    } else {
                        navigateTo(AnimState.class, new ChessRoundArgs(targetPosition));
                    }
                    busy = false;
                })
                .onError(this::onRollError)
                .execute(new Void[0]);
    }

    private void onRollError(Throwable t) {
        if (t instanceof ActionException) {
            // Error code 10004 ends the attempt by walking beside the cell without a reward; any
            // other error shows a toast and clears busy so the roll can be retried.
            if (((ActionException) t).errorCode == 10004) {
                controller.getFragment().boardView.isAutoRollEnabled();
                navigateTo(AnimState.class, new ChessRoundArgs(targetPosition));
                return;
            }
        }
        ToastUtils.show(controller.getContext(), R.string.try_again);
        busy = false;

    }

    @Override
    void onFinish() {
        super.onFinish();
        // While a raffle request is pending, finishing does not switch state.
        if (!busy) {
            navigateTo(CheckState.class);
        }
    }
}
