/*
 * RewardHandler that shows a ChessRewardFragment for a won prize. When that dialog closes, it
 * reports reward type 3 to the caller's callback and selects mission 2 in RemindStore. A null
 * prize only shows a "not won" toast, and then the callback is never called.
 */
package com.mivoria.ui.main.chess.dialog;

import androidx.fragment.app.FragmentManager;

import app.core2.ToastUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.main.chess.ChessFragment;
import com.mivoria.ui.main.chess.dialog.reward.ChessRewardFragment;

import scratch.spin.raffle.luckyone.win.R;

public class RewardDialogShower implements RewardHandler {

    @Override
    public void handleReward(ChessFragment context, RewardData args, boolean hasDoubleFunc, Callback<Integer> callback) {
        if (args.prize == null) {
            ToastUtils.show(context.getContext(), R.string.not_won_the_prize);
            return;
        }
        FragmentManager fm = null;
        var activity = context.getActivity();
        // With no activity, or one that is finishing, nothing is shown and the callback is not
        // called.
        if (activity != null && !activity.isFinishing()) {
            fm = activity.getSupportFragmentManager();
        }
        if (fm == null) return;
        var rewardDialog = ChessRewardFragment.newInstance(
                2,
                args.rewardResponse,
                args.prize
        );
        // The caller's hasDoubleFunc flag becomes the dialog's auto-play mode.
        rewardDialog.setAutoPlayMode(hasDoubleFunc);
        rewardDialog.setCallback(dialog -> onRewardClosed(callback, dialog));
        rewardDialog.showInManager(fm);
    }

    private void onRewardClosed(Callback<Integer> cb, BaseDialogFragment dialog) {
        // The caller receives getRewardType(), 3, before the mission is selected.
        CallbackUtil.call(cb, getRewardType());
        var remind = RemindStore.getInstance();
        remind.selectMission(2);
    }

    @Override
    public int getRewardType() {
        return 3;
    }
}
