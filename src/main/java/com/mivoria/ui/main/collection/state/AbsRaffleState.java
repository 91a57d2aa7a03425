/*
 * Shared raffle step for the spin states. It sends a raffle request for the activity item's id
 * behind a progress dialog. A result with a first award moves to AwardState; anything else shows a
 * retry toast. An error carrying code 10004 also moves to AwardState, with a null result and
 * skipAd set.
 */
package com.mivoria.ui.main.collection.state;

import com.mivoria.data.action.ActionException;
import com.mivoria.data.action.RaffleAction;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.main.snatch.dialog.DialogShowController;
import com.mivoria.util.LuckyLog;

import app.core2.ToastUtils;

import scratch.spin.raffle.luckyone.win.R;

public class AbsRaffleState extends BaseState {

    protected void raffle(ActivityItem params) {
        LuckyLog.debug("Marquee_AbsRaffleState", "raffleEvent: 开始抽奖");
        // The single activity id is wrapped in a one-element array for the request.
        new RaffleAction(new int[]{params.getId()})
                .setup()
                .enableCache()
                .withDialog(new DialogShowController(activity.getSupportFragmentManager()))
                .onSuccess(this::onRaffleResult)
                .onError(this::onRaffleError)
                .execute();
    }

    private void onRaffleResult(LotteryResult response) {
        if (response != null && response.getFirstAward() != null) {
            navigateTo(AwardState.class, new AwardState.AwardParam(response, false));
        } else {
            ToastUtils.show(activity, R.string.try_again);
        }
    }

    private void onRaffleError(Throwable message) {
        if (ActionException.hasErrorCode(message, 10004)) {
            navigateTo(AwardState.class, new AwardState.AwardParam(null, true));
        } else {
            ToastUtils.show(activity, R.string.try_again);
        }
    }
}
