package com.mivoria.ui.daily.mission.model;

import com.mivoria.data.config2.PrefsHub;

/**
 * How many plays each mission level asks for. A mission has one level per round; the first day of
 * missions (counted from the first load, see DailyMissionPrefs) asks for less.
 */
public enum MissionRule {

    SCRATCH(new int[]{2, 4, 6}, new int[]{3, 6, 10}),
    DICE(new int[]{3, 6, 10}, new int[]{5, 10, 15}),
    ONE_PEN(new int[]{1, 3, 5}, new int[]{2, 4, 6}),
    COLLECTION(new int[]{1, 2, 3}, new int[]{2, 4, 6}),
    SPIN(new int[]{2, 4, 6}, new int[]{3, 6, 10}),
    SLOT(new int[]{2, 4, 6}, new int[]{3, 6, 10}),
    SNATCH(new int[]{1, 3, 5}, new int[]{3, 5, 8}),
    RAFFLE(new int[]{1, 2, 3}, new int[]{2, 3, 5}),
    ;

    private final int[] firstDayGoals;
    private final int[] goals;

    MissionRule(int[] firstDayGoals, int[] goals) {
        this.firstDayGoals = firstDayGoals;
        this.goals = goals;
    }

    public int getMaxLevel() {
        return goals.length;
    }

    /**
     * The goal of a level on the day of serverTime. Levels past the last one keep the last goal.
     */
    public int getGoal(long serverTime, int level) {
        int days = PrefsHub.getDailyMissionPrefs().getDaysSinceFirstLoad(serverTime);
        return getGoal(days, level);
    }

    int getGoal(int daysSinceFirstLoad, int level) {
        int[] table = daysSinceFirstLoad <= 0 ? firstDayGoals : goals;
        int index = Math.max(0, Math.min(level, table.length - 1));
        return table[index];
    }
}
