/*
 * Replays MainActivity's start-up steps on a RewardViewModel to check that savings whose last
 * record is three days old are dropped instead of becoming withdrawable. startUp resets the daily
 * record when the last record is not today, loads the bank, stamps today and waits until both are
 * seen. recordDay moves the last record to a given day and waits for the write.
 */
package com.mivoria.ui.main.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.reward.piggybank.AdRewardHolder;
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker;
import com.mivoria.ui.main.reward.piggybank.viewmodel.RewardViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/**
 * The piggy bank's day rule at MainActivity's start-up: only savings from the day before become
 * withdrawable; when the last record is older, they are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class PiggyBankDayTest {

    private RewardViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        viewModel = new RewardViewModel(RuntimeEnvironment.getApplication());
    }

    /** MainActivity.initTaskModules. */
    private void startUp() throws InterruptedException {
        if (!AdRewardChecker.isToday(AdRewardHolder.PiggyBankFlowHolder.getLastRecord())) {
            viewModel.resetDailyRecord();
        }
        // Clearing today's saving first makes the wait below see the value this loadPiggyBank
        // produces, not one left by an earlier startUp.
        viewModel.getTodaySaving().setValue(null);
        viewModel.loadPiggyBank();
        viewModel.updateDay(AdRewardChecker.today());
        MainTestSupport.runUntil(() -> viewModel.getTodaySaving().getValue() != null
                && AdRewardChecker.isToday(AdRewardHolder.PiggyBankFlowHolder.getLastRecord()));
    }

    private void recordDay(long dayStart) throws InterruptedException {
        viewModel.updateDay(dayStart);
        // Waits on the exact stamp, so the next startUp sees the moved day rather than racing the
        // write.
        MainTestSupport.runUntil(() -> AdRewardHolder.PiggyBankFlowHolder.getLastRecord() == dayStart);
    }

    @Test
    public void savingsOlderThanADayAreDropped() throws Exception {
        startUp();
        // Saves 7.5 and moves the record three days back; the second startUp finds the record is
        // not today and resets, and both savings must then read 0.
        AdRewardHolder.addPiggyBankProgress(7.5);
        recordDay(AdRewardChecker.today() - TimeUnit.DAYS.toMillis(3));
        startUp();
        assertEquals(0.0, viewModel.getTodaySaving().getValue(), 0.0001);
        assertEquals(0.0, viewModel.getYesterdaySaving().getValue(), 0.0001);
        assertTrue(AdRewardChecker.isToday(AdRewardHolder.PiggyBankFlowHolder.getLastRecord()));
    }
}
