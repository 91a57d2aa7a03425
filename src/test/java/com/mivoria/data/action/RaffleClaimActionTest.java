/*
 * Reads the user's balances, then plays and claims raffle 8102 with RaffleClaimAction. It checks
 * that the balances after the claim equal the earlier ones plus the first award. The expected
 * values are derived from the award's type, so the test holds whichever award the server draws.
 */
package com.mivoria.data.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.UserInfo;
import com.mivoria.data.model.WalletBalance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class RaffleClaimActionTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void aPlayThenItsClaimRaisesTheBalanceByTheAward() throws Exception {
        UserInfo before = new UserInfoActionV2().execute2();

        RaffleClaimAction.RaffleClaimResult result = new RaffleClaimAction(8102).execute2();

        LotteryRecord award = result.raffle.getFirstAward();
        assertNotNull(award);
        WalletBalance after = result.claimResult;
        BigDecimal cash = new BigDecimal(before.getCash());
        int point = before.getPoint();
        int coin = Integer.parseInt(before.getCoin());
        // Type 4 adds to cash, 5 to points and 2 to coins; any other type leaves all three
        // unchanged. For example, a type 5 award with content "20" on 100 points expects 120.
        switch (award.getType()) {
            case 4:
                cash = cash.add(new BigDecimal(award.getContent()));
                break;
            case 5:
                point += Integer.parseInt(award.getContent());
                break;
            case 2:
                coin += Integer.parseInt(award.getContent());
                break;
            default:
                break;
        }
        // compareTo rather than equals, so "1.5" and "1.50" count as the same cash.
        assertEquals(0, cash.compareTo(new BigDecimal(after.getCash())));
        assertEquals(point, after.getPoint());
        assertEquals(coin, after.getCoin());
    }
}
