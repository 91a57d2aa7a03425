/*
 * Plays the marquee spin animation for the raffled award. When the animation ends, it passes the
 * award type and the raffle result on to InvokeState.
 */
package com.mivoria.ui.main.collection.state;

import com.mivoria.data.model.LotteryResult;

import java.util.Objects;

public class AwardState extends BaseState {

    @Override
    public void onStart(Object param) {
        super.onStart(param);
        AwardParam awardParam = Objects.requireNonNull((AwardParam) param);
        // With skipAd the animation lands on type 4 and the result is null. Without skipAd and
        // with a null result, nothing plays and the state does not move on.
        if (awardParam.skipAd) {
            playAward(4, awardParam);
        } else {
            if (awardParam.response != null) {
                playAward(awardParam.response.getFirstAward().getSequence(), awardParam);
            }
        }
    }

    private void playAward(int awardType, AwardParam param) {
        activity.mMarqueeView.spinToResult(awardType, v -> onAwardAnimEnd(awardType, param, v));
    }

    private void onAwardAnimEnd(int awardType, AwardParam param, Void aVoid) {
        navigateTo(InvokeState.class, new InvokeState.InvokeParam(awardType, param.response));
    }

    /**
     * Built by AbsRaffleState: either a raffle result with skipAd false, or a null result with
     * skipAd true.
     */
    static class AwardParam {
        LotteryResult response;
        boolean skipAd;

        AwardParam(LotteryResult response, boolean skipAd) {
            this.response = response;
            this.skipAd = skipAd;
        }
    }
}
