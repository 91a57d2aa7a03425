/*
 * Defines the daily missions as enum constants, pairing fixed data (id, title, reward sequence,
 * reminder text, rule) with mutable progress state shared by the whole app. Progress climbs to a
 * goal that the MissionRule derives from server time and the current level. At the goal the
 * mission becomes claimable, and advanceRound moves it to the next round until the round count
 * reaches the rule's maximum. Changes are pushed to DailyMissionHelper so observers get the
 * updated list. Reward display data is looked up each time from the loaded events, and a
 * MissionRegistry must be bound first because goals read its time.
 */
package com.mivoria.ui.daily.mission.model;

import android.content.Context;

import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.config.ExchangeConfig;
import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.EventsManager;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.NumberFormatter;

import app.core2.ArrayUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import scratch.spin.raffle.luckyone.win.R;

public enum MissionType {

    SCRATCH(
            1,
            R.string.daily_scratch_title,
            1,
            R.string.remind_win_scratch,
            MissionRule.SCRATCH),
    DICE(
            2,
            R.string.daily_dice_title,
            2,
            R.string.remind_win_dice,
            MissionRule.DICE),
    ONE_PEN(
            7,
            R.string.one_pen_title,
            7,
            R.string.remain_win_one_pen,
            MissionRule.ONE_PEN),
    COLLECTION(
            8,
            R.string.daily_collection,
            8,
            R.string.remind_win_collection,
            MissionRule.COLLECTION),
    SPIN(
            3,
            R.string.daily_spin_title,
            3,
            R.string.remind_win_spin,
            MissionRule.SPIN),
    SLOT(
            5,
            R.string.daily_slot_title,
            5,
            R.string.remind_win_slot,
            MissionRule.SLOT),
    SNATCH(
            4,
            R.string.daily_snatch_title,
            4,
            R.string.remind_win_snatch,
            MissionRule.SNATCH),
    RAFFLE(
            6,
            R.string.daily_raffle_title,
            6,
            R.string.remind_win_raffle,
            MissionRule.RAFFLE),
    ;

    private final String logTag = "DailyMission";

    /**
     * Used as the prefs key, the navigation target and the handler selector. Declaration order
     * differs from id order.
     */
    private final int id;
    private final int titleRes;
    /**
     * Matched against event sequence numbers in findReward.
     */
    private final int rewardId;
    private final int remindRes;
    private final MissionRule rule;

    private int progress = 0;
    private int level = 0;
    private int round = 0;
    /**
     * Highest progress step that needsLevelAnimation has already accounted for. It is stored under
     * the remind count key.
     */
    private int shownLevel;

    private MissionRegistry registry;

    MissionType(int id, int titleRes, int rewardId, int remindRes, MissionRule rule) {
        this.id = id;
        this.titleRes = titleRes;
        this.rewardId = rewardId;
        this.remindRes = remindRes;
        this.rule = rule;
    }

    ///////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////

    void setRegistry(MissionRegistry registry) {
        this.registry = registry;
    }

    public int getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getMaxLevel() {
        return rule.getMaxLevel();
    }

    /**
     * The goal can change with server time and with level, so it is recomputed on every call
     * rather than stored.
     */
    public int getGoal() {
        long source = registry.getSourceValue();
        return rule.getGoal(source, getLevel());
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getProgress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    public void advanceProgress() {
        // Progress stops at the current goal. Further calls are ignored and publish nothing.
        if (progress < getGoal()) {
            progress++;
            DailyMissionHelper.getInstance().publishMissions(registry);
        }
    }

    public boolean isClaimable() {
        // Requires exact equality, so progress above the goal is not claimable.
        return progress == getGoal() && !isFinished();
    }

    public void advanceRound() {
        LuckyLog.debug(logTag, String.format("[Original] Level: %s, [Original] Round: %s", level, round));
        // Refuses unless progress equals the goal and rounds remain. Progress is not reset here,
        // so the goal at the new level decides what happens next.
        if (progress != getGoal() || round >= getMaxLevel()) return;
        round++;
        // Level stops one below the maximum. With a maximum of 3, round/level 0/0 becomes 1/1,
        // then 2/2, then 3/2, and the mission is finished at round 3.
        if (level + 1 != getMaxLevel()) {
            level++;
        }
        DailyMissionHelper.getInstance().publishMissions(registry);
        LuckyLog.debug(logTag, String.format("[Update] Level: %s, [Update] Round: %s", level, round));
    }

    public boolean isFinished() {
        // Requires an exact match with the rule's maximum.
        return round == getMaxLevel();
    }

    public int getRound() {
        return round;
    }

    void setRound(int round) {
        this.round = round;
    }

    int getShownLevel() {
        return shownLevel;
    }

    void setShownLevel(int level) {
        this.shownLevel = level;
    }

    private int getMaxShownLevel() {
        // At most ten display steps, and fewer when the goal is smaller: a goal of 4 gives four
        // steps.
        return Math.min(getGoal(), 10);
    }

    /**
     * First raises shownLevel to the step progress has already reached. Then it reports whether
     * progress sits exactly on the lower boundary of a higher step. Example with goal 20 (ten
     * steps of 2), shownLevel 2 and progress 6: computeShownLevel gives 2, and step 3's boundary
     * round(20 × 0.3) is 6, so it returns true. The raised shownLevel stays in memory only until
     * saveToSource.
     */
    public boolean needsLevelAnimation() {
        this.shownLevel = Math.max(shownLevel, computeShownLevel());
        int maxLevel = getMaxShownLevel();
        if (shownLevel == maxLevel) return false;
        int goal = getGoal();
        int times = maxLevel - shownLevel;
        for (int i = 1; i <= times; i++) {
            int curLevel = shownLevel + i;
            int lowerBound = Math.round(goal * (1f * curLevel / maxLevel));
            if (lowerBound == progress) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns one less than the highest step whose range contains progress. Neighbouring ranges
     * share end points, so a boundary value goes to the higher step. With goal 20 and progress 6,
     * steps 2 (4–6) and 3 (6–8) both match, and the result is 2. Progress below the first
     * boundary, or a goal of 0 (no loop passes), gives 0.
     */
    private int computeShownLevel() {
        int goal = getGoal();
        int result = 0;
        int maxLevel = getMaxShownLevel();
        float segment = 1f / maxLevel;
        for (int i = 1; i <= maxLevel; i++) {
            int lowerBound = Math.round(i * segment * goal);
            int upperBound = Math.round(Math.min(i + 1, maxLevel) * segment * goal);
            if (lowerBound <= progress && progress <= upperBound) {
                result = i - 1;
            }
        }
        return result;
    }

    public void incrementShownLevel() {
        // Capped at the step count. Uses refreshMissions rather than publishMissions.
        if (shownLevel < getMaxShownLevel()) {
            shownLevel++;
            DailyMissionHelper.getInstance().refreshMissions(registry);
        }
    }

    ///////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////

    public String getRemainingText(Context context) {
        // Remaining steps to the goal, formatted into the reminder string.
        int missed = getGoal() - getProgress();
        return context.getResources().getString(remindRes, missed);
    }

    public ExchangeConfig getExchangeRate() {
        return AbConfigManager2.getInstance().getSettings().getNewComer();
    }

    /**
     * Returns null when events have not loaded or no item from getType42Items has this mission's
     * reward sequence.
     */
    public ActivityItem findReward() {
        ActivityGroup events = EventsManager.getInstance().getEventsLiveData().getValue();
        if (events != null) {
            for (ActivityItem event : events.getType42Items()) {
                if (event.getSequence() == rewardId) {
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * Boxed so that null can mean no icon: no event, no first award, or a status other than 2, 4
     * or 5.
     */
    public Integer getIconRes() {
        ActivityItem event = findReward();
        LotteryItem prize = event != null ? event.getFirstAward() : null;
        if (prize != null) {
            int status = prize.getStatus();
            if (status == 2) {
                return R.mipmap.ic_frag_amazon;
            } else if (status == 4) {
                CurrencyUnit unit = CurrencyUnit.fromSymbol(event.getCurrencySymbol());
                return unit.iconRes;
            } else if (status == 5) {
                return R.mipmap.ic_daily_coin;
            }
        }
        return null;
    }

    public String getRewardText() {
        ActivityItem event = findReward();
        LotteryItem prize = event != null ? event.getFirstAward() : null;
        if (prize != null) {
            int status = prize.getStatus();
            if (status == 2) {
                return "x" + prize.getContent();
            } else if (status == 4) {
                return NumberFormatter.formatNumber(ArrayUtils.toLong(prize.getContent()));
            } else if (status == 5) {
                // Status 5 content is a coin count shown as cash. For example, 1500 coins at a
                // ratio of 1000 give 1.5, rounded half up to two decimals and prefixed with the
                // event's currency symbol. Without a ratio, or with a ratio of 0, the raw coin
                // count is shown instead.
                ExchangeConfig rate = getExchangeRate();
                double coins = ArrayUtils.toDouble(prize.getContent(), 0.0);
                if (rate == null || rate.getExchangeRatio() == 0) {
                    return String.valueOf(coins);
                } else {
                    double cash = coins / rate.getExchangeRatio();
                    double amount = BigDecimal.valueOf(cash).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    return event.getCurrencySymbol() + amount;
                }
            }
        }
        // Placeholder when there is no reward to describe.
        return "--";
    }

    public String getRewardValueText() {
        ActivityItem event = findReward();
        LotteryItem prize = event != null ? event.getFirstAward() : null;
        if (prize != null) {
            // Only status 4 content is parsed as a long; every other status is parsed as an int.
            if (prize.getStatus() == 4) {
                return NumberFormatter.formatNumber(ArrayUtils.toLong(prize.getContent()));
            } else {
                return NumberFormatter.formatNumber(ArrayUtils.toInt(prize.getContent()));
            }
        }
        return "--";
    }

    ///////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////

    public void reset() {
        // Level is left as is, so a reset mission keeps its level and therefore its goal.
        progress = 0;
        round = 0;
        shownLevel = 0;
    }
}
