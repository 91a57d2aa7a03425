/*
 * Drives SpinViewModel against StandInServer's events. The view model binds to the events LiveData
 * from EventsManager and builds a sixteen-slice award list. startLuckyRotate emits claim results
 * as pairs, and the test waits for one whose first value is false, then takes the slice index from
 * its second. showRewardDialog then emits the RewardParam, which is compared with that slice's
 * text. A second test reads the reward event's next-day time and advances the main looper past it,
 * and a third checks the rules page's text; setUp restarts the server and turns the paid channel
 * off before each test.
 */
package com.mivoria.ui.main.spin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.util.Pair;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.event.EventsManager;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J6: the wheel is built from the server's spin event and stops on the slice of the award the
 * server drew; the claim then credits exactly what that slice shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class SpinWheelTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        MainTestSupport.setPaidChannel(false);
    }

    @Test
    public void theWheelStopsOnTheSliceOfTheServersAward() throws Exception {
        EventsManager events = EventsManager.getInstance();
        // The view model builds the wheel from the loaded events, so the test waits until
        // EventsManager's LiveData holds a value.
        MainTestSupport.runUntil(() -> events.getEventsLiveData().getValue() != null);

        SpinViewModel viewModel = new SpinViewModel(RuntimeEnvironment.getApplication());
        viewModel.bindEventSource(events.getEventsLiveData());
        MainTestSupport.runUntil(() -> viewModel.getAwardsList().getValue() != null);
        List<Pair<Integer, String>> wheel = viewModel.getAwardsList().getValue();
        assertNotNull(wheel);
        assertEquals(16, wheel.size());

        List<Pair<Boolean, Integer>> results = new ArrayList<>();
        // observeForever needs no lifecycle owner; every emitted value is collected so the last
        // one can be read after the wait.
        viewModel.getClaimResult().observeForever(results::add);
        List<RewardParam> rewards = new ArrayList<>();
        viewModel.getRewardParam().observeForever(rewards::add);

        // Off the paid channel shards are not on the wheel, so a shard draw lands nowhere (-1);
        // draw until the server gives a slice that is on it.
        int index = -1;
        // At most five draws are made. Each draw clears the results, spins and waits for the
        // closing pair; index stays -1 only while the server keeps drawing an award that is not on
        // this channel's wheel.
        for (int draw = 0; draw < 5 && index == -1; draw++) {
            results.clear();
            viewModel.startLuckyRotate();
            MainTestSupport.runUntil(() -> !results.isEmpty() && !results.get(results.size() - 1).first);
            index = results.get(results.size() - 1).second;
        }
        assertNotEquals(-1, index);
        assertTrue(index < wheel.size());

        viewModel.showRewardDialog(null);
        MainTestSupport.runUntil(() -> !rewards.isEmpty());
        RewardParam reward = rewards.get(rewards.size() - 1);
        String slice = wheel.get(index).second;
        if (reward.getTokens() != null) {
            int tokens = reward.getTokens();
            // Tokens below 10000 show as the plain number and larger ones as thousands with K, and
            // integer division truncates: 12500 tokens read "12K", while 9999 reads "9999".
            assertEquals(tokens < 10000 ? String.valueOf(tokens) : tokens / 1000 + "K", slice);
        } else {
            // Cash is compared with BigDecimal.compareTo, so "0.50" and "0.5" count as equal,
            // which a string comparison or BigDecimal.equals would reject.
            assertEquals(0, new BigDecimal(reward.getAmount()).compareTo(new BigDecimal(slice)));
        }
    }

    @Test
    public void theWheelIsRebuiltAtTheNextDaysStartWhileTheAppStaysOpen() throws Exception {
        EventsManager events = EventsManager.getInstance();
        MainTestSupport.runUntil(() -> events.getEventsLiveData().getValue() != null);
        SpinViewModel viewModel = new SpinViewModel(RuntimeEnvironment.getApplication());
        List<Pair<ServerTimeAware, Long>> resets = new ArrayList<>();
        viewModel.getRewardEvent().observeForever(resets::add);
        viewModel.bindEventSource(events.getEventsLiveData());
        MainTestSupport.runUntil(() -> !resets.isEmpty());
        long nextDay = resets.get(0).second;
        // The gap between the next day's start and the server time carried by the event must lie
        // within one day, 86400000 ms.
        long untilNextDay = nextDay - resets.get(0).first.getServerTime();
        assertTrue(untilNextDay > 0 && untilNextDay <= 86400000L);

        // the clock runs past the next day's start: the wheel is bound again for the new day
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(untilNextDay + 1000));
        // settle lets the requests of the new binding finish after the looper has passed the day
        // boundary; the second reset must then point at a later day start than the first.
        StandInServer.settle();
        assertEquals(2, resets.size());
        assertTrue(resets.get(1).second > nextDay);
    }

    /** The wheel's help button opens this page: it tells the wheel's rules, not the scratch card's. */
    @Test
    public void theRulesPageTellsTheWheelsRules() {
        SpinRulesActivity page = Robolectric.buildActivity(SpinRulesActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // With FIND_VIEWS_WITH_TEXT, findViewsWithText collects views whose text contains the
        // given string, ignoring case. Exactly one view must hold the wheel's instruction, and
        // none may hold the scratch card's.
        page.getWindow().getDecorView().findViewsWithText(found, page.getString(R.string.lbl_tap_the_pointer_to_spin_the_wheel), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.clear();
        page.getWindow().getDecorView().findViewsWithText(found, page.getString(R.string.lbl_scratch_the_card_to_reveal_the_prize_mat), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.isEmpty());
    }
}
