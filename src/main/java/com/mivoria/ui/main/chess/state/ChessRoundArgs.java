/*
 * Holds the immutable arguments of one round, which AnimState takes and passes on to InvokeState:
 * the target position, plus an optional activity item, reward handler and lottery result. The
 * one-argument constructor leaves all three null, so AnimState sends such a round to CheckState
 * after the move.
 */
package com.mivoria.ui.main.chess.state;

import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.main.chess.dialog.RewardHandler;

class ChessRoundArgs {
    final ActivityItem activityData;
    /**
     * Absolute target cell, compared with the controller's position to count the steps.
     */
    final int position;
    final RewardHandler dialogInfo;
    // 任务信息
    final LotteryResult missionInfo;

    public ChessRoundArgs(int position) {
        this.activityData = null;
        this.position = position;
        this.dialogInfo = null;
        this.missionInfo = null;
    }

    public ChessRoundArgs(ActivityItem activityData, int position, RewardHandler dialog, LotteryResult missionInfo) {
        this.activityData = activityData;
        this.position = position;
        this.dialogInfo = dialog;
        this.missionInfo = missionInfo;
    }
}
