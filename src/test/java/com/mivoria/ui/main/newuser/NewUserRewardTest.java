/*
 * Checks NewUserViewModel's two draws and how the envelope dialogs handle a failed one, with
 * Robolectric against StandInServer. The first test drives the view model on its own. It feeds it
 * the events from the EventsManager singleton, then draws the normal reward and the double reward
 * one after the other. The second test opens NewUserRewardFragment in MainActivity while the
 * server is in outage. It watches the activity-scoped NewUserViewModel, so it sees the fragment's
 * draw only if the fragment uses that same instance.
 */
package com.mivoria.ui.main.newuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.event.EventsManager;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.newuser.viewmodel.NewUserViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;
import standin.server.GameServer;

/**
 * J23: the red envelope draws the new-user reward (the group-9 event at position 1) and the
 * boost draws the one at position 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class NewUserRewardTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the second test calls start again to get the GameServer whose
        // outage it toggles.
        StandInServer.start();
    }

    @Test
    public void theEnvelopeAndItsBoostDrawTheNewUserEvents() throws Exception {
        EventsManager events = EventsManager.getInstance();
        // The view model takes its init event from this LiveData, so the test waits for the first
        // events list to arrive.
        MainTestSupport.runUntil(() -> events.getEventsLiveData().getValue() != null);

        NewUserViewModel viewModel = new NewUserViewModel(RuntimeEnvironment.getApplication());
        viewModel.observeInitEvents(events.getEventsLiveData());
        // The init event is set asynchronously, and both draws below read it, so it must be
        // present first.
        MainTestSupport.runUntil(() -> viewModel.getInitEvent().getValue() != null);

        viewModel.getNormalReward(viewModel.getInitEvent().getValue());
        MainTestSupport.runUntil(() -> viewModel.getNormalRewardResult().getValue() != null);
        // The double draw starts only after the normal result has arrived, so each wait covers one
        // draw.
        viewModel.getDoubleReward(viewModel.getInitEvent().getValue());
        MainTestSupport.runUntil(() -> viewModel.getDoubleRewardResult().getValue() != null);

        LotteryResult normal = viewModel.getNormalRewardResult().getValue();
        LotteryResult boost = viewModel.getDoubleRewardResult().getValue();
        assertNotNull(normal);
        assertNotNull(boost);
        // get(0) assumes each result carries at least one event: an empty list throws here instead
        // of failing the assertion.
        assertEquals(1, normal.getEvents().get(0).getSequence());
        assertEquals(2, boost.getEvents().get(0).getSequence());
        LotteryRecord award = normal.getFirstAward();
        assertNotNull(award);
        assertEquals(5, award.getType());
    }

    /**
     * With the server down the normal draw yields null, but the double dialog must still open and
     * show its own amount.
     */
    @Test
    public void aFailedEnvelopeDrawLeavesTheDoubleDialogWithoutTheNormalAmount() throws Exception {
        // The dialogs turn their lights forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        GameServer server = StandInServer.start();
        MainTestSupport.runUntil(() -> EventsManager.getInstance().getEventsLiveData().getValue() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager manager = main.get().getSupportFragmentManager();
        NewUserViewModel viewModel = new ViewModelProvider(main.get()).get(NewUserViewModel.class);
        List<LotteryResult> draws = new ArrayList<>();
        // observeForever needs no lifecycle owner and records every posted value, so a failed draw
        // appears as a null entry, not as a missing one.
        viewModel.getNormalRewardResult().observeForever(draws::add);

        // the envelope as its entrance opens it, drawing while the server is down
        server.setOutage(true);
        NewUserRewardFragment.newInstance(RewardType.FROM_FLOAT_ENTRANCE).show(manager, "NewUserDialogFragment");
        // Both conditions are needed: the first result alone does not mean the fragment has taken
        // its loading dialog down.
        MainTestSupport.runUntil(() -> !draws.isEmpty() && manager.findFragmentByTag("TokenLoadingDialogFragment") == null);
        // The outage ends before Watch Ad is clicked, so the double draw reaches the server.
        server.setOutage(false);
        assertNull(draws.get(0));
        manager.findFragmentByTag("NewUserDialogFragment").requireView().findViewById(R.id.btnWatchAd).performClick();

        // The null check is needed because !"".equals(null) is true: textOf gives null until the
        // double dialog's view exists, and "" while its amount is unset.
        MainTestSupport.runUntil(() -> !"".equals(textOf(manager, R.id.textViewDoubleReward))
                && textOf(manager, R.id.textViewDoubleReward) != null);
        // The normal amount stays empty because its draw returned null.
        assertEquals("", textOf(manager, R.id.textViewNormalReward));
        assertEquals("$3.0", textOf(manager, R.id.textViewDoubleReward));

        // closing it with no normal draw to claim takes it down with its spinner
        manager.findFragmentByTag("NewUserDoubleRewardDialogFragment").requireView().findViewById(R.id.imageViewClose).performClick();
        MainTestSupport.runUntil(() -> manager.findFragmentByTag("NewUserDoubleRewardDialogFragment") == null
                && manager.findFragmentByTag("TokenLoadingDialogFragment") == null);
        assertNull(manager.findFragmentByTag("TokenLoadingDialogFragment"));
        assertNull(manager.findFragmentByTag("NewUserDoubleRewardDialogFragment"));
        main.pause().stop().destroy();
    }

    /**
     * Reads only from the double-reward dialog whatever the id, and returns null while that dialog
     * or its view is absent.
     */
    private static String textOf(FragmentManager manager, int id) {
        Fragment dialog = manager.findFragmentByTag("NewUserDoubleRewardDialogFragment");
        return dialog != null && dialog.getView() != null
                ? ((TextView) dialog.getView().findViewById(id)).getText().toString() : null;
    }
}
