package com.mivoria.ui.main.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.appcompat.app.AppCompatActivity;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.EventsManager;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.widget.slot.SlotMachineViewV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J8: a pull of the slot machine lands on the symbol of the award the server drew (its sequence),
 * and the claim credits that award.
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
        viewModel.getRewardPosition().observeForever(positions::add);
        List<RewardParam> rewards = new ArrayList<>();
        viewModel.getRewardParam().observeForever(rewards::add);

        viewModel.startSpin(machine);
        MainTestSupport.runUntil(() -> !positions.isEmpty());
        int position = positions.get(0);

        LotteryItem landed = null;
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
        if (landed.getType() == 5) {
            assertEquals(Integer.valueOf(landed.getContent()), reward.getTokens());
        } else {
            assertEquals(0, new BigDecimal(landed.getContent()).compareTo(new BigDecimal(reward.getAmount())));
        }
    }
}
