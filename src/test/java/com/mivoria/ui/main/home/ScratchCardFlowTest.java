package com.mivoria.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.config3.EventUsedConfig;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.dialog.CollectionDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.MainViewModel;
import com.mivoria.ui.main.home.state.ScratchedState;
import com.mivoria.ui.main.home.state.UnScratchState;
import com.mivoria.ui.main.home.store.CardStore;
import com.mivoria.widget.ScratchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import scratch.spin.raffle.luckyone.win.R;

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
    private ActivityController<MainActivity> controller;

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

    /** The main screen observes process-wide holders: end it so later tests start clean. */
    @After
    public void endScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterTheLockCountALockedCardIsDiscardedOrUnlockedByAVideo() throws Exception {
        MainTestSupport.setPaidChannel(true);
        // The dialogs animate for ever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager main = controller.get().getSupportFragmentManager();
        HomeFragment home = (HomeFragment) main.findFragmentByTag("tag-0");
        HomeViewModel2 model = home.homeViewModel;
        FragmentManager fm = home.getChildFragmentManager();
        // Today's cards one by one: the first is the bonus card (claimed beneath its loading
        // dialog); each dialog that comes up over Home is closed first, as a user must.
        for (int i = 0; i < 20 && model.getScratchState().getValue() != ScratchPhase.LOCKED; i++) {
            MainTestSupport.runUntil(() -> !dialogs(main, fm).isEmpty() || EnumSet.of(ScratchPhase.LOCKED,
                    ScratchPhase.UNSCRATCH, ScratchPhase.EXPIRED).contains(model.getScratchState().getValue()));
            List<DialogFragment> open = dialogs(main, fm);
            if (!open.isEmpty()) {
                open.forEach(ScratchCardFlowTest::close);
            } else if (model.getScratchState().getValue() == ScratchPhase.UNSCRATCH) {
                scratch(scratchView(home.guideController.targetView));
                MainTestSupport.runUntil(() -> model.getScratchState().getValue() != ScratchPhase.UNSCRATCH);
            }
        }
        // A/B lock_time 4 locks the card after the third, one later on a day with the bonus card.
        assertEquals(ScratchPhase.LOCKED, model.getScratchState().getValue());
        ActivityGroup today = new ViewModelProvider(controller.get()).get(MainViewModel.class).getEvents().getValue();
        assertEquals(4, EventUsedConfig.getInstance().getRecordCount(today, today.getEventCard().getId()));
        int chances = model.getRemainingChances().getValue();

        // The cover over the locked card offers the video or the discard.
        View lockedCard = ((ViewGroup) home.guideController.targetView).getChildAt(1);
        lockedCard.performClick();
        MainTestSupport.runUntil(() -> fm.findFragmentByTag("dialog_discard_ticket_689") != null);
        fm.findFragmentByTag("dialog_discard_ticket_689").requireView().findViewById(R.id.discard_anyway).performClick();
        MainTestSupport.runUntil(() -> model.getRemainingChances().getValue() == chances - 1);
        assertEquals(Integer.valueOf(chances - 1), model.getRemainingChances().getValue());
        // The lock counts scratched cards, so the next card is locked as well.
        assertEquals(ScratchPhase.LOCKED, model.getScratchState().getValue());

        lockedCard.performClick();
        MainTestSupport.runUntil(() -> fm.findFragmentByTag("dialog_discard_ticket_689") != null);
        fm.findFragmentByTag("dialog_discard_ticket_689").requireView().findViewById(R.id.discard_watch_video).performClick();
        MainTestSupport.runUntil(() -> model.getScratchState().getValue() == ScratchPhase.UNSCRATCH);
        assertEquals(ScratchPhase.UNSCRATCH, model.getScratchState().getValue());
        assertEquals(Integer.valueOf(chances - 1), model.getRemainingChances().getValue());
        controller.pause().stop().destroy();
    }

    /** The dialogs showing in these managers, but a loading dialog. */
    private static List<DialogFragment> dialogs(FragmentManager... managers) {
        return Arrays.stream(managers).flatMap(fm -> fm.getFragments().stream())
                .filter(f -> f instanceof DialogFragment && !(f instanceof LoadingDialog)
                        && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                .map(f -> (DialogFragment) f).collect(Collectors.toList());
    }

    /** Taps the dialog's close button: reward, shard, new-user or daily sign-in dialog. */
    private static void close(DialogFragment dialog) {
        for (int id : new int[]{R.id.reward_close, R.id.imageViewClose, R.id.close}) {
            View close = dialog.requireView().findViewById(id);
            if (close != null) {
                close.performClick();
                return;
            }
        }
    }

    private static ScratchView scratchView(View view) {
        if (view instanceof ScratchView) {
            return (ScratchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ScratchView found = scratchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static DialogFragment rewardDialog(FragmentManager dialogs) {
        for (Fragment fragment : dialogs.getFragments()) {
            if (fragment instanceof RewardDialogFragment || fragment instanceof CollectionDialog) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** Strokes across the whole card, drawing it after each one as the screen would. */
    private static void scratch(ScratchView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        for (int y = 0; y <= view.getHeight(); y += 10) {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
            view.draw(canvas);
        }
    }

    /**
     * A paid user's first card is the bonus collect card: with no touch on it, it is claimed while
     * the loading dialog covers the screen, its reward dialog follows, and once that is closed the
     * next card is up to be scratched.
     */
    @Test
    public void theBonusCardIsClaimedUnderTheLoadingDialog() throws Exception {
        // The dialogs turn their lights forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        MainTestSupport.setPaidChannel(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("tag-0");
        FragmentManager dialogs = home.getChildFragmentManager();
        MainTestSupport.runUntil(() -> dialogs.findFragmentByTag("dialog_loading_uo00") != null);
        assertEquals(ScratchPhase.SCRATCHED, home.homeViewModel.getScratchState().getValue());

        MainTestSupport.runUntil(() -> rewardDialog(dialogs) != null);
        assertNull(dialogs.findFragmentByTag("dialog_loading_uo00"));
        rewardDialog(dialogs).requireView().findViewById(R.id.reward_close).performClick();
        MainTestSupport.runUntil(() -> dialogs.getFragments().isEmpty()
                && home.homeViewModel.getScratchState().getValue() == ScratchPhase.UNSCRATCH);
        assertTrue(dialogs.getFragments().isEmpty());
        assertEquals(ScratchPhase.UNSCRATCH, home.homeViewModel.getScratchState().getValue());
    }
}
