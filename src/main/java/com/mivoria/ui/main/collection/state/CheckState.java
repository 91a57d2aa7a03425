/*
 * Picks the next state from today's play count: countdown at the daily maximum, the free-play
 * state while free plays remain, the ad state otherwise.
 */
package com.mivoria.ui.main.collection.state;

import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.util.LuckyLog;

public class CheckState extends BaseState {

    @Override
    public void onStart(Object param) {
        super.onStart(param);
        // With max 10 and free 3: played 2 goes to PlayCountState, played 5 to WaitWatchAdState,
        // played 10 to CountdownState. The maximum is checked first, so it wins even when
        // freePlays exceeds maxPlays.
        PlayCounts counts = new PlayCounts();
        counts.maxPlays = activity.collectionInfo.getMaxLotteryCountPerDay();
        counts.playedCount = PrefsHub.getCollectPrefs().getTodayMarqueeCount();
        counts.freePlays = AbConfigManager2.getInstance().getSettings().getFreePlays();
        // Uses >=, so a count above maxPlays also goes to the countdown.
        if (counts.playedCount >= counts.maxPlays) {
            LuckyLog.debug("Marquee_CheckState", "onStart: Play次数已经到达最大次数限制");
            navigateTo(CountdownState.class);
        } else if (counts.playedCount < counts.freePlays) {
            LuckyLog.debug("Marquee_CheckState", "onStart: 当天免费次数未用完");
            navigateTo(PlayCountState.class, counts);
        } else {// playedCount >= freePlays
            LuckyLog.debug("Marquee_CheckState", "onStart: 可以用广告次数：" + (counts.maxPlays - counts.freePlays));
            navigateTo(WaitWatchAdState.class, counts);
        }
    }
}
