/*
 * Waits until the activity has user info, the marquee activity item and the first-award product.
 * It then binds the marquee, resets today's counters on a new day, and moves to CheckState. If
 * data is missing, it registers three one-shot observers tied to the activity lifecycle. Each
 * stores its value on the activity and calls checkReady, which does nothing while canCollect is
 * false.
 */
package com.mivoria.ui.main.collection.state;

import androidx.lifecycle.Observer;

import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.data.config2.CollectPrefs;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.TimeUtils;

public class PrepareState extends BaseState {
    @Override
    public void onStart(Object param) {
        super.onStart(param);
        if (activity.canCollect()) {
            checkReady();
        } else {
            // Observers bound to the activity are dropped when it is destroyed. Null values are
            // ignored, so each observer waits for real data.
            UserInfoManager.getInstance().getUserInfo().observe(activity, new Observer<UserInfo>() {
                @Override
                public void onChanged(UserInfo userInfo) {
                    handleUserInfo(userInfo);
                }

                public void handleUserInfo(UserInfo userInfo) {
                    if (userInfo != null) {
                        // Removing before checkReady keeps a later emission from storing data or
                        // running checkReady again.
                        UserInfoManager.getInstance().getUserInfo().removeObserver(this);
                        activity.weekInfo = userInfo;
                        checkReady();
                    }
                }
            });
            CollectionHelper.getInstance().getMarqueeEventsLive().observe(activity, new Observer<ActivityItem>() {
                @Override
                public void onChanged(ActivityItem activityItem) {
                    handleMarqueeEvents(activityItem);
                }

                public void handleMarqueeEvents(ActivityItem activityItem) {
                    if (activityItem != null) {
                        CollectionHelper.getInstance().getMarqueeEventsLive().removeObserver(this);
                        activity.collectionInfo = activityItem;
                        checkReady();
                    }
                }
            });
            CollectionHelper.getInstance().getFirstAwardLive().observe(activity, new Observer<Product>() {
                @Override
                public void onChanged(Product product) {
                    handleFirstAward(product);
                }

                public void handleFirstAward(Product product) {
                    if (product != null) {
                        CollectionHelper.getInstance().getFirstAwardLive().removeObserver(this);
                        activity.myShards = product;
                        checkReady();
                    }
                }
            });
        }
    }

    private void checkReady() {
        if (!activity.canCollect()) {
            LuckyLog.debug("Marquee_PrepareState", "checkState: 数据未准备好");
            return;
        }
        // Binding happens on every pass that gets past the readiness check, before the day check.
        activity.mMarqueeView.bindRewards(activity.collectionInfo, activity.myShards);
        //如果是新的一天，将今天Play次数重置
        CollectPrefs prefs = PrefsHub.getCollectPrefs();
        long recordTime = prefs.getLastMarqueePlayTime();
        long now = activity.weekInfo.getServerTime();
        // -1 marks a first open: only the time is recorded and the counts stay as they are.
        if (recordTime == -1L) {
            LuckyLog.debug("Marquee_PrepareState", "onChanged: 首次打开，记录时间");
            prefs.setLastMarqueePlayTime(now);
        } else if (TimeUtils.getInstance().isNewDay(recordTime, now)) {
            LuckyLog.debug("Marquee_PrepareState", "onChanged: 新的一天，重置数据");
            prefs.resetTodayMarqueeCount();
            prefs.resetTodayMarqueeRewardPopShowCount();
            prefs.setLastMarqueePlayTime(now);
        }
        // The daily reset is scheduled on every pass through checkReady, from the same server
        // time.
        activity.scheduleDailyReset(activity.weekInfo.getServerTime());
        navigateTo(CheckState.class);
    }
}
