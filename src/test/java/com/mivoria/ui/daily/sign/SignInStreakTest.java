package com.mivoria.ui.daily.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.config2.SignPrefs;
import com.mivoria.ui.daily.sign.model.SignDayState;
import com.mivoria.ui.daily.sign.model.SignRecord;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J14: which day of the sign-in calendar can be claimed, and what a claim stores. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class SignInStreakTest {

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
        StandInServer.idleUntil(() -> manager.getSignDays().getValue() != null);

        SignRecord record = manager.getSignData().getValue();
        assertNotNull(record);
        assertEquals(4, record.getDisplayCount());
        SignDayState day3 = find(manager.getSignDays().getValue(), 3);
        SignDayState day4 = find(manager.getSignDays().getValue(), 4);
        SignDayState day5 = find(manager.getSignDays().getValue(), 5);
        assertTrue(day3.isExpired());
        assertTrue(day4.isClaimable());
        assertFalse(day5.isClaimable());
        assertFalse(day5.isExpired());

        day4.claim();

        assertEquals(4, record.getCount());
        assertEquals(4, prefs.getSignDayCount());
        assertEquals(record.getTimestamp(), prefs.getLastSignDayTime());
        // Signed today: nothing more to claim until tomorrow.
        assertFalse(day4.isClaimable());
        assertTrue(day4.isExpired());
        assertFalse(day5.isClaimable());
    }

    private static SignDayState find(List<SignDayState> days, int day) {
        for (SignDayState state : days) {
            if (state.getDay() == day) {
                return state;
            }
        }
        throw new AssertionError("no day " + day);
    }
}
