package com.mivoria.ui.main.raffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.facebook.ads.AudienceNetworkActivity;
import com.mivoria.ad.cache.RewardVideoAdPool;
import com.mivoria.data.AdShowCounter;
import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.db.LuckyDatabase;
import com.mivoria.data.db.model.TimerRecord;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.raffle.adapter.RaffleStateStore;
import com.mivoria.ui.main.raffle.adapter.StateBean;
import com.mivoria.ui.main.raffle.dialog.MarqueeDialog;
import com.mivoria.ui.main.raffle.dialog.RedeemResultDialog;
import com.mivoria.util.event.EventBusHolder;
import com.mivoria.util.event.Events;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J7: a free raffle ticket is rolled on the marquee (1 to 4 tickets), the tickets are stored for
 * that raffle and the button moves on to "more tickets"; the raffle list holds the hourly, daily,
 * weekly and monthly raffles only, in that order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class RaffleTicketsTest {

    private static final int RAFFLE_ID = 8301;

    @Before
    public void setUp() {
        // The dialogs turn their lights forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        MainTestSupport.setPaidChannel(false);
    }

    private static TimerRecord findRecord(int id) throws InterruptedException {
        // Room refuses the main thread; the app reads it on its IO thread too.
        AtomicReference<TimerRecord> found = new AtomicReference<>();
        Thread reader = new Thread(() -> found.set(LuckyDatabase.getInstance().raffleDao().findById(id)));
        reader.start();
        reader.join();
        return found.get();
    }

    /** The hourly raffle's screen with its free ticket, as the raffle list opens it. */
    private static Intent freeTicketIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), RaffleDetailActivity.class)
                .putExtra("key", new StateBean(1, 31, RAFFLE_ID))
                .putExtra("cash", "0.50")
                .putExtra("token", 100)
                .putExtra("award", "1.00")
                .putExtra("award_type", 4)
                .putExtra("currency", "$");
    }

    @Test
    public void aFreeTicketRollsOneToFourTicketsAndStoresThem() throws Exception {
        TimerRecord old = findRecord(RAFFLE_ID);
        if (old != null) {
            Thread remover = new Thread(() -> LuckyDatabase.getInstance().raffleDao().delete(old));
            remover.start();
            remover.join();
        }
        RaffleStateStore.getInstance().setFreeHours(true);

        Intent intent = freeTicketIntent();
        ActivityController<RaffleDetailActivity> controller =
                Robolectric.buildActivity(RaffleDetailActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        RaffleDetailActivity activity = controller.setup().get();
        TextView button = activity.findViewById(R.id.btn_txt);
        assertEquals(activity.getString(R.string.ticket_free), button.getText().toString());

        button.performClick();
        // The marquee turns for 3.5 s, holds its last item for 1 s, then the roll is stored and
        // the result dialog shows the count.
        MainTestSupport.runUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(RedeemResultDialog.class.getName()) != null);
        Fragment result = activity.getSupportFragmentManager().findFragmentByTag(RedeemResultDialog.class.getName());
        assertNotNull(result);
        int rolled = result.requireArguments().getInt("count");
        assertTrue("rolled " + rolled, rolled >= 1 && rolled <= 4);

        TimerRecord record = findRecord(RAFFLE_ID);
        assertNotNull(record);
        assertEquals(rolled, record.getRemaining());
        assertEquals(activity.getString(R.string.ticket_more), button.getText().toString());
        assertFalse(RaffleStateStore.getInstance().isFreeHours());
    }

    /** Opens the raffle's screen, rolls the free ticket and returns the result dialog once shown. */
    private static Fragment rollTheFreeTicket() throws InterruptedException {
        ActivityController<RaffleDetailActivity> controller =
                Robolectric.buildActivity(RaffleDetailActivity.class, freeTicketIntent());
        controller.get().setTheme(R.style.AppTheme);
        RaffleDetailActivity activity = controller.setup().get();
        activity.findViewById(R.id.btn_txt).performClick();
        MainTestSupport.runUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(RedeemResultDialog.class.getName()) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(RedeemResultDialog.class.getName());
    }

    /**
     * On the paid channel the result dialog offers to double the roll for a rewarded video. The
     * video's network (Audience Network, through MAX) shows its own page over the app while it
     * plays: the roll is doubled once that page is closed. The video's listener is an anonymous
     * class that EventBus calls by reflection, which ART allows and the JVM only once Robolectric's
     * instrumentation has made the class public.
     */
    @Test
    @Config(instrumentedPackages = "com.mivoria.ads.RewardAdManager")
    public void theVideoShownOnTheNetworksOwnPageDoublesTheRoll() throws Exception {
        MainTestSupport.setPaidChannel(true);
        RaffleStateStore.getInstance().setFreeHours(true);
        RewardVideoAdPool.getInstance().requestAd();
        MainTestSupport.runUntil(RewardVideoAdPool.getInstance()::hasReadyAd);
        Fragment result = rollTheFreeTicket();
        int rolled = result.requireArguments().getInt("count");

        int shown = AdShowCounter.INSTANCE.getRewardAdShownCount();
        result.requireView().findViewById(R.id.btn).performClick();
        ActivityController<AudienceNetworkActivity> adPage = Robolectric.buildActivity(AudienceNetworkActivity.class).setup();
        MainTestSupport.runUntil(() -> AdShowCounter.INSTANCE.getRewardAdShownCount() > shown);
        adPage.get().finish();
        adPage.pause().stop().destroy();

        TextView number = result.requireView().findViewById(R.id.number);
        MainTestSupport.runUntil(() -> ("x " + rolled * 2).equals(number.getText().toString()));
        assertEquals("x " + rolled * 2, number.getText().toString());
    }

    /**
     * A video that plays to its end on the app's own screen doubles the roll once; an ad page of
     * a network opened and closed later tells the dialog nothing more.
     */
    @Test
    @Config(instrumentedPackages = "com.mivoria.ads.RewardAdManager")
    public void aVideoPlayedOnTheAppsScreenDoublesTheRollOnceAndLaterAdPagesLeaveIt() throws Exception {
        MainTestSupport.setPaidChannel(true);
        RaffleStateStore.getInstance().setFreeHours(true);
        Fragment result = rollTheFreeTicket();
        int rolled = result.requireArguments().getInt("count");

        RewardVideoAdPool.getInstance().requestAd();
        MainTestSupport.runUntil(RewardVideoAdPool.getInstance()::hasReadyAd);
        ShadowToast.reset();
        result.requireView().findViewById(R.id.btn).performClick();
        TextView number = result.requireView().findViewById(R.id.number);
        MainTestSupport.runUntil(() -> ("x " + rolled * 2).equals(number.getText().toString()));
        // A later ad on a network's own page opens and closes: this video's listener is gone.
        ActivityController<AudienceNetworkActivity> adPage = Robolectric.buildActivity(AudienceNetworkActivity.class).setup();
        adPage.get().finish();
        adPage.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EventBusHolder.getInstance().removeStickyEvent(Events.BooleanEvent.class);
        assertEquals("x " + rolled * 2, number.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static ActivityItem raffle(int id, int group) {
        return ActivityItem.fromJson("{\"id\":" + id + ",\"name\":\"Raffle " + id + "\",\"group\":" + group
                + ",\"sequence\":0,\"max_lottery_count_per_day\":5,\"awards\":"
                + "[{\"id\":" + id + "01,\"type\":5,\"lottery_id\":" + id + ",\"content\":\"5000\",\"sequence\":0}]}");
    }

    @Test
    public void theListHoldsOnlyTheFourRaffleKindsInTheirOrder() throws Exception {
        ActivityGroup group = new ActivityGroup(new ArrayList<>(Arrays.asList(
                raffle(8208, 41), raffle(8304, 34), raffle(8302, 32), raffle(8301, 31),
                raffle(8401, 38), raffle(8303, 33))));
        RaffleViewModel viewModel = new RaffleViewModel();
        viewModel.initData(new MutableLiveData<>(group));
        MainTestSupport.runUntil(() -> viewModel.getTypeList().getValue() != null);

        List<Integer> groups = new ArrayList<>();
        for (ActivityItem item : viewModel.getTypeList().getValue()) {
            groups.add(item.getGroup());
        }
        assertEquals(List.of(31, 32, 33, 34), groups);
    }

    @Test
    public void aRollCutShortByRecreatingTheScreenKeepsTheFreeTicket() throws Exception {
        RaffleStateStore.getInstance().setFreeHours(true);
        Intent intent = freeTicketIntent();
        ActivityController<RaffleDetailActivity> first = Robolectric.buildActivity(RaffleDetailActivity.class, intent).setup();
        first.get().findViewById(R.id.btn_txt).performClick();
        // The roll starts half a second after the dialog's view and turns for 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotNull(first.get().getSupportFragmentManager().findFragmentByTag(MarqueeDialog.class.getName()));

        // Recreated mid-roll, as on a configuration change: the screen comes back from its saved
        // state with the dialog, which rolls once more and closes itself. The first roll ends
        // with its view and reports nothing to the screen that is gone.
        Bundle saved = new Bundle();
        first.pause().stop().saveInstanceState(saved).destroy();
        ActivityController<RaffleDetailActivity> second = Robolectric.buildActivity(RaffleDetailActivity.class, intent).setup(saved);
        RaffleDetailActivity activity = second.get();
        MainTestSupport.runUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(MarqueeDialog.class.getName()) == null);
        StandInServer.settle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MarqueeDialog.class.getName()));
        assertEquals(activity.getString(R.string.ticket_free), ((TextView) activity.findViewById(R.id.btn_txt)).getText().toString());
        assertTrue("the free ticket is still there", RaffleStateStore.getInstance().isFreeHours());
        second.pause().stop().destroy();
    }
}
