/*
 * Chooses the state that follows from today's play counts. It fills a PlayStatus from the
 * lucky-dice config, the page data's max count and the per-user prefs counters, and computes the
 * milliseconds left until the next day from server time. It then schedules the controller's tick
 * for that moment and navigates, passing the same PlayStatus to every target. The free stage, or
 * the ad stage with plays left, goes to WaitRollState; the ad stage with ad rewards still
 * available goes to WatchAdState; anything else goes to CountDownState.
 */
package com.mivoria.ui.main.chess.state;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.abtest.LuckyDiceConfig;
import com.mivoria.util.TimeUtils;

import java.util.Calendar;

/**
 * 检查状态
 */
public class CheckState extends ChessStateController.ChessState {

    @Override
    public void onStart(Object args) {
        super.onStart(args);
        // 检查当前的状态
        PlayStatus playStatus = new PlayStatus();
        LuckyDiceConfig diceConfig = AbConfigManager2.getInstance().getSettings().getLuckyDice();
        playStatus.freeCount = diceConfig.getDiceFirst();
        playStatus.adRewardCount = diceConfig.getDiceGet();
        playStatus.maxPlayCount = controller.pageData.getFirstMaxLotteryCount();
        playStatus.todayPlayedCount = PrefsHub.getChessPrefs().getTodayPlayedCount(controller.userInfo);
        playStatus.todayRewardedCount = PrefsHub.getChessPrefs().getTodayRewardedCount(controller.userInfo);
        // 计算今日剩余时间
        final Calendar serverTime = controller.userInfo.getServerCalendar();
        long currentTime = serverTime.getTimeInMillis();
        long freshTime = TimeUtils.getInstance().getStartOfDay(serverTime);
        // Example: start of day at 00:00 and server time 18:00 give 24h - 18h = 21,600,000 ms.
        playStatus.todayLeftMillis = 24 * 3600000L + freshTime - currentTime;
        LogUtils.d("Chess_CheckState", "onStart: 当前状态 = " + playStatus);
        // scheduleTick replaces any earlier pending tick; when it fires, the current state's
        // onFinish runs, which lets CountDownState return here after midnight.
        controller.scheduleTick(playStatus.todayLeftMillis);

        // The free stage is checked first; the other branches apply only once the free plays are
        // used up.
        if (playStatus.isFreeStage()) {
            LogUtils.d("Chess_CheckState", "onStart: 尚处在每日免费阶段，跳转到等待点击状态");
            navigateTo(WaitRollState.class, playStatus);
        } else if (playStatus.isAdStage() && playStatus.remainingPlays() > 0) {
            LogUtils.d("Chess_CheckState", "onStart: 处在看广告获得了次数的阶段，且此时次数还没有使用完毕，进入等待转动状态");
            navigateTo(WaitRollState.class, playStatus);
        } else if (playStatus.isAdStage() && playStatus.remainingAdRewards() > 0) {
            LogUtils.d("Chess_CheckState", "onStart: 进入看广告阶段且此时次数已经用完，此时还能获取看广告次数奖励，进入看广告状态");
            navigateTo(WatchAdState.class, playStatus);
        } else {
            LogUtils.d("Chess_CheckState", "onStart: 进入冷却阶段");
            navigateTo(CountDownState.class, playStatus);
        }
    }

}
