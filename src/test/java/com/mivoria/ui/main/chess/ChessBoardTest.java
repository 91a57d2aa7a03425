package com.mivoria.ui.main.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.config2.ChessPrefs;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.UserInfo;
import com.mivoria.event.EventsManager;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.chess.dialog.ChessBoxDialog;
import com.mivoria.ui.main.chess.dialog.ChessDialogViewModel;
import com.mivoria.ui.main.chess.dialog.reward.ChessRewardFragment;
import com.mivoria.ui.main.chess.state.ChessBoard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J11: a roll moves the piece along the board by the number the dice shows, and that number and
 * the new cell are kept for the next visit; a token or cash cell offers multiples of its award;
 * skipping the reward ad more often than the A/B interval asks the chess screen for an
 * interstitial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class ChessBoardTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // The dialogs turn their lights forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        StandInServer.start();
        MainTestSupport.setPaidChannel(true);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    @Test
    public void aRollMovesThePieceByTheDiceSteps() throws Exception {
        UserInfoManager.getInstance().refreshUserInfo();
        EventsManager.getInstance().refreshEvents();
        MainTestSupport.runUntil(() -> UserInfoManager.getInstance().getUserInfo().getValue() != null
                && EventsManager.getInstance().getEventsLiveData().getValue() != null);
        UserInfo user = UserInfoManager.getInstance().getUserInfo().getValue();
        assertNotNull(user);
        ChessPrefs prefs = PrefsHub.getChessPrefs();
        int start = prefs.getChessPiecePosition();
        int playedBefore = prefs.getTodayPlayedCount(user);

        ChessFragment fragment = new ChessFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        TextView rollText = fragment.requireView().findViewById(R.id.countDownTextView_diceRollBtn);
        // The board is ready to roll once the button shows the rolls left, e.g. "Roll (20/20)".
        MainTestSupport.runUntil(() -> rollText.getText().toString().contains("/"));
        assertTrue(rollText.getText().toString(), rollText.getText().toString().contains("/"));

        fragment.requireView().findViewById(R.id.diceRollButton_frag_dice).performClick();
        MainTestSupport.runUntil(() -> prefs.getTodayPlayedCount(user) > playedBefore);

        assertEquals(playedBefore + 1, prefs.getTodayPlayedCount(user));
        int end = prefs.getChessPiecePosition();
        int steps = ((end - start) % 26 + 26) % 26;
        assertTrue("moved " + steps, steps >= 1 && steps <= 6);
        // The dice showed the step count; it is kept and shown again when the board reopens.
        assertEquals(steps, prefs.getLastDicePoint());
    }

    @Test
    public void theTokenAndCashCellsOfferWholeMultiplesOfTheirAward() throws Exception {
        ChessPrefs prefs = PrefsHub.getChessPrefs();
        prefs.setChessBoard(ChessBoard.fromJson("{\"theme\":0,\"map\":{\"2\":\"TOKEN\",\"4\":\"CASH\"}}"));
        prefs.setChessPiecePosition(0);
        UserInfoManager.getInstance().refreshUserInfo();
        EventsManager.getInstance().refreshEvents();
        ChessFragment fragment = new ChessFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        TextView rollText = fragment.requireView().findViewById(R.id.countDownTextView_diceRollBtn);
        // Each roll lands on the next special cell: the token cell, then the cash cell.
        for (int roll = 0; roll < 2; roll++) {
            MainTestSupport.runUntil(() -> rollText.getText().toString().contains("/"));
            fragment.requireView().findViewById(R.id.diceRollButton_frag_dice).performClick();
            MainTestSupport.runUntil(() -> rewardDialog() != null && rewardDialog().getView() != null);
            Fragment dialog = rewardDialog();
            ViewGroup multipliers = dialog.requireView().findViewById(R.id.recyclerView_doubleRewardSelect);
            MainTestSupport.runUntil(() -> multipliers.getChildCount() > 0);
            assertTrue(multipliers.getChildCount() > 0);
            // The double of the cell's award, each time but the "?" the reel passes.
            for (int i = 0; i < multipliers.getChildCount(); i++) {
                TextView item = multipliers.getChildAt(i).findViewById(R.id.textView_item_double_reward);
                assertEquals(i == 2 ? "x?" : "x2", item.getText().toString());
            }
            View thanks = dialog.requireView().findViewById(R.id.textView_thanks);
            MainTestSupport.runUntil(thanks::isShown);
            thanks.performClick();
            MainTestSupport.runUntil(() -> rewardDialog() == null);
            assertNull(rewardDialog());
        }
    }

    private Fragment rewardDialog() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChessRewardFragment) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void skippingTheRewardAdMoreThanTheIntervalAsksForAnInterstitial() {
        PrefsHub.getChessPrefs().resetSkipRewardAdCount();
        LotteryResult reward = LotteryResult.fromJson("{\"awards\":[{\"id\":820101,"
                + "\"type\":5,\"lottery_id\":8201,\"content\":\"20\",\"sequence\":0}]}");
        ChessBoxDialog dialog = ChessBoxDialog.newInstance(reward);
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "box").commitNow();
        ChessDialogViewModel viewModel = new ViewModelProvider(activity).get(ChessDialogViewModel.class);

        // The A/B interval defaults to 1 skipped ad: the first skip is let through...
        dialog.tryShowInterstitial();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(viewModel.getVisible().getValue());
        // ...the second one asks the chess screen to show an interstitial.
        dialog.tryShowInterstitial();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Boolean.TRUE, viewModel.getVisible().getValue());
    }
}
