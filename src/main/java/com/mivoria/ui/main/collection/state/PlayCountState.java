/*
 * Free-play state. It shows remaining and maximum plays on the center button and, on spin, raffles
 * straight away without an ad.
 */
package com.mivoria.ui.main.collection.state;

import com.mivoria.analytics.LuckyStatistics;

import java.util.Objects;

public class PlayCountState extends AbsRaffleState {

    private PlayCounts params;

    @Override
    public void onStart(Object param) {
        super.onStart(param);
        params = Objects.requireNonNull((PlayCounts) param);
        // Remaining is max minus played: max 10 and played 2 shows 8 of 10.
        activity.mMarqueeView.getCenterButton().showFreeState(params.maxPlays - params.playedCount, params.maxPlays);
    }

    @Override
    public void onSpinClick() {
        super.onSpinClick();
        int count = 1;
        // The statistic gets 1 for the first play of the day and 2 for any later one.
        if (params.playedCount != 0) {
            count = 2;
        }
        LuckyStatistics.squareStart(count);
        raffle(activity.collectionInfo);
    }
}
