package com.mivoria.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.lifecycle.MutableLiveData;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.home.state.ScratchedState;
import com.mivoria.ui.main.home.state.UnScratchState;
import com.mivoria.ui.main.home.store.CardStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J2: a scratch card is drawn from the server, shown with three matching symbols when it wins,
 * and scratching it off claims the card and the day's event card together. The stand-in server
 * plays by lottery id, so two of its lotteries serve here as the scratch card (group 28) and the
 * day's event card (group 30).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class ScratchCardFlowTest {

    private static ActivityItem item(int id, int group, int maxPerDay, String awardsJson) {
        return ActivityItem.fromJson("{\"id\":" + id + ",\"name\":\"Card " + id + "\",\"group\":" + group
                + ",\"sequence\":0,\"max_lottery_count_per_day\":" + maxPerDay + ",\"awards\":" + awardsJson + "}");
    }

    private HomeViewModel2 viewModel;
    private ActivityGroup group;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        MainTestSupport.setPaidChannel(false);
        ActivityItem card = item(8201, 28, 10,
                "[{\"id\":820101,\"type\":5,\"lottery_id\":8201,\"content\":\"20\",\"sequence\":0},"
                        + "{\"id\":820102,\"type\":4,\"lottery_id\":8201,\"content\":\"0.01\",\"sequence\":1}]");
        ActivityItem eventCard = item(8202, 30, 8,
                "[{\"id\":820201,\"type\":5,\"lottery_id\":8202,\"content\":\"50\",\"sequence\":0},"
                        + "{\"id\":820202,\"type\":4,\"lottery_id\":8202,\"content\":\"0.02\",\"sequence\":1}]");
        group = new ActivityGroup(new ArrayList<>(Arrays.asList(card, eventCard)));
        group.setTimestamp(System.currentTimeMillis());
        viewModel = new HomeViewModel2(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aWonCardShowsThreeMatchesAndScratchingItClaimsTheDraw() throws Exception {
        viewModel.observeEvent(new MutableLiveData<>(group));
        MainTestSupport.runUntil(() -> viewModel.getScratchState().getValue() == ScratchPhase.UNSCRATCH);
        assertEquals(ScratchPhase.UNSCRATCH, viewModel.getScratchState().getValue());
        // Ten copies of the card, cut to the event card's eight, three of them held back for the
        // extra scratch: five regular chances.
        assertEquals(Integer.valueOf(5), viewModel.getRemainingChances().getValue());

        UnScratchState card = ScratchPhase.UNSCRATCH.getState();
        int winning = card.getReward().colorIcon;
        int matches = 0;
        for (int cell : card.getCells()) {
            if (cell == winning) {
                matches++;
            }
        }
        // Every play of this card wins on the stand-in server: exactly three cells match.
        assertEquals(3, matches);

        List<RewardParam> rewards = new ArrayList<>();
        viewModel.getRewardParam().observeForever(reward -> {
            if (reward != null) {
                rewards.add(reward);
            }
        });
        viewModel.scratchedWithAd(null, false);
        MainTestSupport.runUntil(() -> !rewards.isEmpty());

        LotteryResult draw = ((ScratchedState) ScratchPhase.SCRATCHED.getState()).getReward();
        int tokens = 0;
        BigDecimal cash = BigDecimal.ZERO;
        for (int id : new int[]{8201, 8202}) {
            LotteryRecord award = draw.findAward(id);
            assertNotNull(award);
            if (award.getType() == 5) {
                tokens += Integer.parseInt(award.getContent());
            } else {
                cash = cash.add(new BigDecimal(award.getContent()));
            }
        }
        RewardParam reward = rewards.get(0);
        assertEquals(Integer.valueOf(tokens), reward.getTokens());
        assertEquals(0, cash.compareTo(new BigDecimal(reward.getAmount())));
        assertEquals(Integer.valueOf(4), viewModel.getRemainingChances().getValue());
        assertEquals(1, CardStore.getInstance().getUsedCount(group, 8201));
        assertEquals(1, CardStore.getInstance().getUsedCount(group, 8202));
    }
}
