/*
 * Drives the scratch mission from MissionRegistry through its levels, with a clock fixed at the
 * test's start time. Progress is advanced past the goal to show that it is capped and stored in
 * the prefs under the mission's id. One advanceRound raises the level and the goal. A loop then
 * fills and claims each round until the mission reports finished, at which point the round count
 * must equal the max level.
 */
package com.mivoria.ui.daily.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.daily.mission.model.MissionType;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J15: a mission's progress, its claim state and the rounds after a claim. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class MissionProgressTest {

    /**
     * Builds a clock that always answers with the given instant and ignores setTimestamp, so the
     * registry's idea of the current day cannot move during the test.
     */
    private static ServerTimeAware clockAt(long time) {
        return new ServerTimeAware() {
            @Override
            public void setTimestamp(long timestamp) {
            }

            @Override
            public long getServerTime() {
                return time;
            }

            @Override
            public Calendar getServerCalendar() {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                return calendar;
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void progressReachesTheGoalThenEachClaimRaisesTheLevelUntilFinished() {
        long now = System.currentTimeMillis();
        // Sets the mission prefs' first load time only if none is stored, using the same instant
        // the registry's clock will report.
        PrefsHub.getDailyMissionPrefs().setFirstLoadTimeIfAbsent(now);
        MissionRegistry registry = new MissionRegistry(clockAt(now));
        MissionType scratch = registry.getScratch();
        // A new day clears progress and rounds but keeps the level; start from the first level.
        scratch.setLevel(0);
        registry.resetAll();

        int firstGoal = scratch.getGoal();
        assertTrue(firstGoal > 0);
        // Makes three calls beyond the goal: with a goal of 5, eight calls are made, and progress
        // must still read 5.
        for (int i = 0; i < firstGoal + 3; i++) {
            scratch.advanceProgress();
        }
        // Progress stops at the goal, and only then can the reward be claimed.
        assertEquals(firstGoal, scratch.getProgress());
        assertTrue(scratch.isClaimable());
        // Reading progress back from the prefs shows that advanceProgress writes it through as
        // well as holding it in memory.
        assertEquals(firstGoal, PrefsHub.getDailyMissionPrefs().getProgress(scratch.getId()));

        // advanceRound acts as the claim here: level 0 becomes 1, and a larger goal then applies.
        scratch.advanceRound();
        assertEquals(1, scratch.getLevel());
        assertTrue(scratch.getGoal() > firstGoal);
        assertFalse(scratch.isClaimable());

        // Each pass fills progress up to the current goal and then claims. The loop ends only when
        // isFinished turns true, so the mission must reach a finished state for the test to end.
        while (!scratch.isFinished()) {
            while (scratch.getProgress() < scratch.getGoal()) {
                scratch.advanceProgress();
            }
            scratch.advanceRound();
        }
        // At the end the round counter, not the level, is compared with getMaxLevel.
        assertEquals(scratch.getMaxLevel(), scratch.getRound());
        assertFalse(scratch.isClaimable());
    }
}
