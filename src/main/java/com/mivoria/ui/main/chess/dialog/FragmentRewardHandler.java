/*
 * Handles reward type 1 by showing a ChessRewardFragment for the prize, then reports type 1 and
 * selects mission 2 once it is dismissed.
 */
package com.mivoria.ui.main.chess.dialog;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.main.chess.ChessFragment;
import com.mivoria.ui.main.chess.dialog.reward.ChessRewardFragment;

import app.core2.ToastUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import scratch.spin.raffle.luckyone.win.R;

public class FragmentRewardHandler implements RewardHandler {

    @Override
    public int getRewardType() {
        return 1;
    }

    @Override
    public void handleReward(final ChessFragment host, RewardData data, boolean autoDismiss, @Nullable Callback<Integer> callback) {
        // A null prize means nothing was won, so only a toast is shown and no completion is
        // reported through the callback.
        if(data.prize == null) { //未中奖
            ToastUtils.show(host.getContext(), R.string.not_won_the_prize);
            return;
        }
        FragmentActivity activity = host.getActivity();
        FragmentManager fm = activity == null || activity.isFinishing() ? null :  activity.getSupportFragmentManager();
        // Returns early in the same way, without a callback, when the activity is missing or
        // finishing.
        if (fm == null) {
            return;
        }

        // The leading 1 is the same value this handler returns as its reward type, passed along
        // with the response and prize.
        ChessRewardFragment dlg = ChessRewardFragment.newInstance(1, data.rewardResponse, data.prize);
        dlg.setAutoPlayMode(autoDismiss);
        dlg.setCallback(c -> onRewardFragmentDismissed(callback, c));
        dlg.showInManager(fm);
    }

    private void onRewardFragmentDismissed(@Nullable Callback<Integer> callback, com.mivoria.ui.dialog.BaseDialogFragment c) {
        CallbackUtil.invoke(callback, getRewardType());
        RemindStore.getInstance().selectMission(2);
    }
}
