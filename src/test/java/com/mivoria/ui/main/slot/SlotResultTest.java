/*
 * Checks the slot machine against StandInServer on the paid channel. SlotViewModel's landed
 * position must match an award's sequence in the slot event, and the reward dialog must pay that
 * award. A pull that misses must bring up the missed dialog. Slot spins used up on the previous
 * day must be available again once SlotActivity opens. Each test observes the view model's
 * LiveData or polls the activity's fragments while moving the clock with runUntil.
 */
package com.mivoria.ui.main.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.EventsManager;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.dialog.AwardMissedDialog;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.slot.SlotActivity;
import com.mivoria.widget.slot.SlotMachineViewV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J8: a pull of the slot machine lands on the symbol of the award the server drew (its sequence),
 * and the claim credits that award; a pull that draws nothing shows the missed dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class SlotResultTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        MainTestSupport.setPaidChannel(true);
    }

    @Test
    public void thePullLandsOnTheDrawnAwardsSymbolAndPaysIt() throws Exception {
        EventsManager events = EventsManager.getInstance();
        MainTestSupport.runUntil(() -> events.getEventsLiveData().getValue() != null);
        ActivityGroup group = events.getEventsLiveData().getValue();
        assertNotNull(group);
        // The slot event whose awards the landed position is matched against below.
        ActivityItem slotEvent = group.getType5Item();
        assertNotNull(slotEvent);

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        SlotMachineViewV2 machine = new SlotMachineViewV2(activity, null);
        activity.setContentView(machine);

        SlotViewModel viewModel = new SlotViewModel();
        viewModel.initRewards(events.getEventsLiveData());
        List<Integer> positions = new ArrayList<>();
        // Both observers record every posted value, so a new pull shows up as a longer list.
        viewModel.getRewardPosition().observeForever(positions::add);
        List<RewardParam> rewards = new ArrayList<>();
        viewModel.getRewardParam().observeForever(rewards::add);

        // A pull can miss (-1): pull until one lands.
        for (int i = 0; i < 20 && (positions.isEmpty() || positions.get(positions.size() - 1) == -1); i++) {
            int pulls = positions.size();
            viewModel.startSpin(machine);
            MainTestSupport.runUntil(() -> positions.size() > pulls);
        }
        int position = positions.get(positions.size() - 1);

        LotteryItem landed = null;
        // Matches by sequence; if several awards shared a sequence, the last one would win.
        for (LotteryItem award : slotEvent.getAwards()) {
            if (award.getSequence() == position) {
                landed = award;
            }
        }
        assertNotNull("no award at " + position, landed);
        if (landed.getType() == 2) {
            // A shard goes to the collection screen rather than to a reward dialog.
            return;
        }
        viewModel.showRewardDialog(activity.getSupportFragmentManager());
        MainTestSupport.runUntil(() -> !rewards.isEmpty());
        RewardParam reward = rewards.get(0);
        // Type 5 pays tokens, compared as integers. Other types are compared with
        // BigDecimal.compareTo, so "1.0" and "1.00" count as equal.
        if (landed.getType() == 5) {
            assertEquals(Integer.valueOf(landed.getContent()), reward.getTokens());
        } else {
            assertEquals(0, new BigDecimal(landed.getContent()).compareTo(new BigDecimal(reward.getAmount())));
        }
    }

    @Test
    public void aPullThatMissesShowsTheMissedDialog() throws Exception {
        // The dialogs animate for ever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<SlotActivity> controller = Robolectric.buildActivity(SlotActivity.class).setup();
        SlotActivity activity = controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();
        SlotViewModel model = new ViewModelProvider(activity).get(SlotViewModel.class);
        View free = activity.findViewById(R.id.btn_Free);
        View spin = activity.findViewById(R.id.btn_spin);
        // Pull (the free pull, then the ones after an ad) and close each reward or no-video
        // dialog, until a pull misses.
        for (int i = 0; i < 20 && fm.findFragmentByTag("dialog_miss") == null; i++) {
            MainTestSupport.runUntil(() -> model.getSpinState().getValue() != null);
            (free.isShown() ? free : spin).performClick();
            MainTestSupport.runUntil(() -> !fm.getFragments().isEmpty());
            Fragment dialog = fm.getFragments().get(0);
            if (!(dialog instanceof AwardMissedDialog)) {
                View close = dialog.requireView().findViewById(R.id.reward_close);
                (close != null ? close : dialog.requireView().findViewById(R.id.close)).performClick();
                MainTestSupport.runUntil(() -> fm.getFragments().isEmpty());
            }
        }
        assertNotNull(fm.findFragmentByTag("dialog_miss"));
        controller.pause().stop().destroy();
    }

    @Test
    public void spinsUsedUpYesterdayAreAvailableAgainToday() throws Exception {
        EventsManager events = EventsManager.getInstance();
        MainTestSupport.runUntil(() -> events.getEventsLiveData().getValue() != null);
        int max = events.getEventsLiveData().getValue().getType5Item().getMaxLotteryCountPerDay();
        SharedPreferences prefs = ConfigStore.getDefaultPreferences();
        // All of yesterday's spins were used; that day ended at midnight.
        prefs.edit().putInt("key_slot_count", max)
                .putLong("day_last_time", SlotActivity.getEndOfDayMillis() - 25 * 60 * 60 * 1000L).commit();
        ActivityController<SlotActivity> controller = Robolectric.buildActivity(SlotActivity.class).setup();
        SlotActivity activity = controller.get();
        SlotViewModel model = new ViewModelProvider(activity).get(SlotViewModel.class);
        MainTestSupport.runUntil(() -> model.getSpinState().getValue() != null);
        try {
            // The count must be reset to 0, no countdown shown, and one of the pull buttons
            // visible.
            assertEquals(0, prefs.getInt("key_slot_count", -1));
            assertFalse("countdown shown", activity.findViewById(R.id.btn_Reciprocal).isShown());
            assertTrue(activity.findViewById(R.id.btn_Free).isShown() || activity.findViewById(R.id.btn_spin).isShown());
        } finally {
            controller.pause().stop().destroy();
            // Removes both keys so later tests start without this stored slot state.
            prefs.edit().remove("key_slot_count").remove("day_last_time").commit();
        }
    }
}
