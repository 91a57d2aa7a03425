/*
 * Handles a claim routed here for mission id 0 by offering the next collectible product in a piece
 * dialog. Only when the user confirms in that dialog does the mission move to its next round, the
 * stored piece record get consumed and collection data refresh. Without a next product or an
 * attached activity it shows a retry toast and changes nothing.
 */
package com.mivoria.ui.daily.mission.handler;

import androidx.fragment.app.FragmentManager;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.daily.DailyDialogFragment;
import com.mivoria.ui.daily.mission.model.MissionType;
import com.mivoria.ui.dialog.AmazonPieceDialog;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.collection.PieceManager;

import app.core2.ToastUtils;

import scratch.spin.raffle.luckyone.win.R;

public class AmazonPieceHandler extends MissionHandler {

    @Override
    public void handle(MissionType missionType, ActivityItem activityItem) {
        Product nextProduct = CollectionHelper.getInstance().getNextAwardLive().getValue();
        FragmentManager fragmentManager = getFragmentManager();
        if (nextProduct != null && fragmentManager != null) {
            AmazonPieceDialog dialog = AmazonPieceDialog.newInstance(2,
                    nextProduct, new int[]{activityItem.getId()});
            dialog.setClaimCallback((v) -> onPieceConfirmed(missionType, v));
            dialog.show(fragmentManager, AmazonPieceDialog.class.getSimpleName());
        } else {
            ToastUtils.show(getFragment().getContext(), R.string.try_again);
        }
    }

    private void onPieceConfirmed(MissionType missionType, Void result) {
        // advanceRound changes state only when progress equals the current goal and rounds remain.
        missionType.advanceRound();
        PieceManager.getInstance().consumeRecord();
        CollectionHelper.getInstance().refresh();
        DailyDialogFragment dailyFragment = (DailyDialogFragment) getFragment().getParentFragment();
        // The statistics index is taken even without a parent fragment, but it is reported only
        // when one exists.
        int frequency = LuckyStatistics.nextIndex(missionType.getId());
        if (dailyFragment != null) {
            LuckyStatistics.missionReminderAction(dailyFragment.isVisible(), frequency, missionType.getLevel());
        }
    }

}
