/*
 * Shows on the center button the time left until the next day start. At day start plus 18 hours,
 * the duration is 6 hours (21600000 ms).
 */
package com.mivoria.ui.main.collection.state;

import com.mivoria.util.TimeUtils;

public class CountdownState extends BaseState {
    @Override
    public void onStart(Object param) {
        super.onStart(param);
        long now = activity.weekInfo.getServerTime();
        long duration = TimeUtils.getInstance().getDayStart(now) + 86400000L - now;
        activity.mMarqueeView.getCenterButton().setCountingState(duration);
    }
}
