package com.mivoria.ui.main.newuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.event.EventsManager;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.newuser.viewmodel.NewUserViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J23: the red envelope draws the new-user reward (the group-9 event at position 1) and the
 * boost draws the one at position 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class NewUserRewardTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void theEnvelopeAndItsBoostDrawTheNewUserEvents() throws Exception {
        EventsManager events = EventsManager.getInstance();
        MainTestSupport.runUntil(() -> events.getEventsLiveData().getValue() != null);

        NewUserViewModel viewModel = new NewUserViewModel(RuntimeEnvironment.getApplication());
        viewModel.observeInitEvents(events.getEventsLiveData());
        MainTestSupport.runUntil(() -> viewModel.getInitEvent().getValue() != null);

        viewModel.getNormalReward(viewModel.getInitEvent().getValue());
        MainTestSupport.runUntil(() -> viewModel.getNormalRewardResult().getValue() != null);
        viewModel.getDoubleReward(viewModel.getInitEvent().getValue());
        MainTestSupport.runUntil(() -> viewModel.getDoubleRewardResult().getValue() != null);

        LotteryResult normal = viewModel.getNormalRewardResult().getValue();
        LotteryResult boost = viewModel.getDoubleRewardResult().getValue();
        assertNotNull(normal);
        assertNotNull(boost);
        assertEquals(1, normal.getEvents().get(0).getSequence());
        assertEquals(2, boost.getEvents().get(0).getSequence());
        LotteryRecord award = normal.getFirstAward();
        assertNotNull(award);
        assertEquals(5, award.getType());
    }
}
