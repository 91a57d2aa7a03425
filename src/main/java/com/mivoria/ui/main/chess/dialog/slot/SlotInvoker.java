/*
 * Implements RewardHandler for the chess board's slot reward. It builds ChessSlotFragment from the
 * reward data, passes on the auto-play flag and shows the dialog on the activity's fragment
 * manager. When the slot dialog reports through its callback, the caller's callback gets reward
 * type 6 and RemindStore selects mission 2. If the activity is gone or finishing, nothing is shown
 * and the callback is never called.
 */
package com.mivoria.ui.main.chess.dialog.slot;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.main.chess.ChessFragment;
import com.mivoria.ui.main.chess.dialog.RewardHandler;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

public class SlotInvoker implements RewardHandler {

    @Override
    public void handleReward(ChessFragment fragment,
                             RewardData rewardData,
                             boolean autoPlayMode,
                             Callback<Integer> callback) {
        FragmentActivity activity = fragment.getActivity();
        FragmentManager fm = activity == null || activity.isFinishing() ?
                null : activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        ChessSlotFragment rollerFragment = ChessSlotFragment.newInstance(rewardData.collectionItems, rewardData.rewardResponse);
        // tag 中加入 playId
        String tag = ChessSlotFragment.class.getSimpleName()+ "_" + rewardData.rewardResponse.getPlayId();
        rollerFragment.setAutoPlayMode(autoPlayMode);
        LogUtils.d("SlotInvoker", "invoke: 展示棋盘老虎机，autoPlayMode = " + autoPlayMode);
        rollerFragment.setCallback(c ->
                onSlotRewarded(callback, c));
        rollerFragment.show(fm, tag);
    }

    private void onSlotRewarded(Callback<Integer> callback, BaseDialogFragment plainDialog) {
        CallbackUtil.invoke(callback, getRewardType());

        RemindStore store = RemindStore.getInstance();
        store.selectMission(2);
    }

    @Override
    public int getRewardType() {
        return 6;
    }
}
