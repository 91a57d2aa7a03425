/*
 * Handles reward type 7 by showing ChessBoxDialog for the lottery result. When that dialog is
 * dismissed, it reports type 7 through the caller's callback and selects mission 2.
 */
package com.mivoria.ui.main.chess.dialog;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.main.chess.ChessFragment;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

public class ChessBoxRewardHandler implements RewardHandler {

    @Override
    public int getRewardType() {
        return 7;
    }

    @Override
    public void handleReward(final ChessFragment host, RewardData data, boolean autoDismiss, @Nullable Callback<Integer> callback) {
        FragmentActivity activity = host.getActivity();
        FragmentManager fm = activity == null || activity.isFinishing() ? null : activity.getSupportFragmentManager();
        // Without a live activity nothing is shown, and the caller's callback is never invoked.
        if (fm == null) {
            return;
        }

        ChessBoxDialog dialog = ChessBoxDialog.newInstance(data.rewardResponse);
        dialog.setCallback(c -> onChessBoxDismissed(callback, c));
        // Auto mode makes the box dialog's reward dialog close itself after 2000 ms.
        dialog.setAutoPlayMode(autoDismiss);
        dialog.showInManager(fm);
    }

    private void onChessBoxDismissed(@Nullable Callback<Integer> callback, com.mivoria.ui.dialog.BaseDialogFragment c) {
        CallbackUtil.invoke(callback, getRewardType());
        RemindStore.getInstance().selectMission(2);
    }
}
