/*
 * Seeds the sign prefs with a three-day streak last signed one day ago and lets SignManager build
 * its record and day states. It checks that day 3 is expired, day 4 is claimable and day 5 is
 * neither. Claiming day 4 must write count 4 and the record's timestamp back to the prefs. The
 * second half opens the sign dialog and checks each visible row's sequence-8 rewards: the day
 * number times the award's content, divided by the exchange ratio, must equal the number after the
 * first character of the reward's title.
 */
package com.mivoria.ui.daily.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.config2.SignPrefs;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.daily.DailyDialogFragment;
import com.mivoria.ui.daily.sign.model.SignDayState;
import com.mivoria.ui.daily.sign.model.SignRecord;
import com.mivoria.ui.main.MainTestSupport;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J14: which day of the sign-in calendar can be claimed, and what a claim stores; the days show
 * their tokens in dollars at the A/B config's ratio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class SignInStreakTest {

    /**
     * One day in milliseconds, used to place the last sign-in exactly 24 hours before now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void signedYesterdayMakesTheNextDayClaimableAndAClaimSavesIt() throws Exception {
        SignPrefs prefs = PrefsHub.getSignPrefs();
        prefs.setSignDayCount(3);
        prefs.setLastSignDayTime(System.currentTimeMillis() - DAY);
        SignManager manager = SignManager.getInstance();
        // SignManager fills its LiveData asynchronously, so the looper idles until the day list
        // appears.
        StandInServer.idleUntil(() -> manager.getSignDays().getValue() != null);

        SignRecord record = manager.getSignData().getValue();
        assertNotNull(record);
        // The display count is one ahead of the stored count of 3, pointing at the day that can be
        // signed next.
        assertEquals(4, record.getDisplayCount());
        SignDayState day3 = find(manager.getSignDays().getValue(), 3);
        SignDayState day4 = find(manager.getSignDays().getValue(), 4);
        SignDayState day5 = find(manager.getSignDays().getValue(), 5);
        assertTrue(day3.isExpired());
        assertTrue(day4.isClaimable());
        assertFalse(day5.isClaimable());
        assertFalse(day5.isExpired());

        day4.claim();

        // The claim updates the record fetched earlier, so the same object now reports count 4.
        assertEquals(4, record.getCount());
        assertEquals(4, prefs.getSignDayCount());
        assertEquals(record.getTimestamp(), prefs.getLastSignDayTime());
        // Signed today: nothing more to claim until tomorrow.
        assertFalse(day4.isClaimable());
        assertTrue(day4.isExpired());
        assertFalse(day5.isClaimable());

        // The calendar as the app opens it (its dialog animates for ever: frames come only as
        // the clock moves); days 1-14 pay the sign-in tokens once per day.
        ShadowChoreographer.setPaused(true);
        // Settings are read only after the hint entry appears, which is the sign that the A/B
        // config has arrived.
        MainTestSupport.runUntil(() -> AbConfigManager2.getInstance().getSettings().getHint() != null);
        int ratio = AbConfigManager2.getInstance().getSettings().getNewComer().getExchangeRatio();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DailyDialogFragment dialog = DailyDialogFragment.newSignDialog(activity, 1);
        dialog.showInActivity(activity);
        // Waits until the dialog has a view and its recycler has bound at least one row; only rows
        // present as children are checked below.
        MainTestSupport.runUntil(() -> dialog.getView() != null && rows(dialog).getChildCount() > 0);
        assertTrue(rows(dialog).getChildCount() > 0);
        for (int row = 0; row < rows(dialog).getChildCount(); row++) {
            View cell = rows(dialog).getChildAt(row);
            // Each row's view carries its SignDayState as the tag, which ties the row to its
            // rewards.
            SignDayState shown = (SignDayState) cell.getTag();
            ViewGroup rewards = cell.findViewById(R.id.linearLayout_sign_day_reward_container);
            // i follows the reward's index among all of the day's rewards, so the title is taken
            // from the child at the same position even when rewards of other sequences come before
            // it.
            int i = 0;
            for (ActivityItem reward : shown.getRewards().getValues()) {
                if (reward.getSequence() == 8) {
                    TextView title = rewards.getChildAt(i).findViewById(R.id.textView_item_reward_title);
                    // For example, day 3 with content 100 gives 300 tokens; at a ratio of 100 that
                    // is 3 dollars, and a title of $3.00 still compares equal, because compareTo
                    // ignores scale.
                    long tokens = shown.getDay() * Long.parseLong(reward.getFirstAward().getContent());
                    // BigDecimal.divide without a rounding mode throws ArithmeticException when
                    // the quotient has no exact decimal form, so the ratio must divide the tokens
                    // into a terminating decimal.
                    BigDecimal dollars = BigDecimal.valueOf(tokens).divide(BigDecimal.valueOf(ratio));
                    // substring(1) drops the title's first character, the currency sign, before
                    // the rest is parsed.
                    assertEquals(0, dollars.compareTo(new BigDecimal(title.getText().toString().substring(1))));
                }
                i++;
            }
        }
    }

    private static ViewGroup rows(DailyDialogFragment dialog) {
        return dialog.requireView().findViewById(R.id.recyclerView_signFrag);
    }

    /**
     * Throws instead of returning null, so a missing day fails with its number rather than with a
     * NullPointerException later on.
     */
    private static SignDayState find(List<SignDayState> days, int day) {
        for (SignDayState state : days) {
            if (state.getDay() == day) {
                return state;
            }
        }
        throw new AssertionError("no day " + day);
    }
}
