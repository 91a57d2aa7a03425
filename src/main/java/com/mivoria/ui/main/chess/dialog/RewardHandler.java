/*
 * Contract for showing one kind of chess reward, where each handler names its kind through
 * getRewardType and reports that value through the callback when done.
 */
package com.mivoria.ui.main.chess.dialog;

import androidx.annotation.Nullable;

import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.main.chess.ChessFragment;

import app.core.util.callback.Callback;

public interface RewardHandler {

    void handleReward(final ChessFragment host, RewardData data, boolean autoDismiss, @Nullable Callback<Integer> callback);

    int getRewardType();

    /**
     * Bundles the lottery response and two items; a null prize is what the prize handler treats as
     * no win.
     */
    class RewardData {

        public final LotteryResult rewardResponse;
        public final ActivityItem collectionItems;
        public final ActivityItem prize;

        public RewardData(LotteryResult rewardResponse, ActivityItem shards, ActivityItem prize) {
            this.rewardResponse = rewardResponse;
            this.collectionItems = shards;
            this.prize = prize;
        }
    }
}
