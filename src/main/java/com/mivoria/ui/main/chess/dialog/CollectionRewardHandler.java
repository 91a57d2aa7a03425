/*
 * Handles reward type 5 by launching the collection dialog flow for the first award of the lottery
 * result. The award content is parsed as the product index, and shards are fetched first when the
 * collection helper reports any award. The flow can end through the empty callback or through the
 * collection dialog's dismissal. Either way it reports type 5 to the caller and selects mission 2.
 */
package com.mivoria.ui.main.chess.dialog;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.dialog.CollectionDialog;
import com.mivoria.ui.main.chess.ChessFragment;
import com.mivoria.ui.main.collection.CollectDialogLauncher;
import com.mivoria.ui.main.collection.CollectionActivity;
import com.mivoria.ui.main.collection.CollectionHelper;

import app.core2.ArrayUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

public class CollectionRewardHandler implements RewardHandler {

    @Override
    public int getRewardType() {
        return 5;
    }

    @Override
    public void handleReward(final ChessFragment host, RewardData data, boolean autoDismiss, @Nullable Callback<Integer> callback) {
        CollectionHelper helper = CollectionHelper.getInstance();
        FragmentActivity activity = host.getActivity();
        FragmentManager fm = activity == null || activity.isFinishing() ? null : activity.getSupportFragmentManager();
        // An absent or finishing activity ends the flow here, so the caller's callback never
        // fires.
        if (fm == null) {
            return;
        }

        new CollectDialogLauncher()
            .setProductIndex(ArrayUtils.parseInt(data.rewardResponse.getFirstAward().getContent()))
            .setRequestParam(data.rewardResponse)
            .setFetchShardsFirst(helper.hasAnyAward())
            .setEmptyCallback(v -> onCollectionComplete(callback, v))
            .setDialogCallback(dialog -> configureCollectionDialog(autoDismiss, callback, dialog))
            .setDialogListener(action -> handleCollectionAction(host, action))
            .launch(fm);
    }

    /**
     * Runs on the launcher's empty path and reports the same type 5 as a normal dialog dismissal.
     */
    private void onCollectionComplete(@Nullable Callback<Integer> callback, Void v) {
        CallbackUtil.invoke(callback, getRewardType());
        RemindStore.getInstance().selectMission(2);
    }

    private void configureCollectionDialog(boolean autoDismiss, @Nullable Callback<Integer> callback, CollectionDialog dialog) {
        LuckyStatistics.diceRewardShow(3);
        // Auto mode makes the collection dialog close itself after 2000 ms.
        if (autoDismiss) {
            dialog.setAutoDismissDelay(2000L);
        }
        dialog.setCallback(c -> onCollectionDialogDismissed(callback, c));
    }

    private void onCollectionDialogDismissed(@Nullable Callback<Integer> callback, com.mivoria.ui.dialog.BaseDialogFragment c) {
        CallbackUtil.invoke(callback, getRewardType());
        RemindStore.getInstance().selectMission(2);
    }

    private static void handleCollectionAction(ChessFragment host, int action) {
        // Action 2 also opens the collection screen; every action, 2 included, logs the reward
        // close statistic.
        if(action == 2) {
            CollectionActivity.start(host.getActivity(), 2);
        }
        LuckyStatistics.diceRewardClose(3);
    }
}
