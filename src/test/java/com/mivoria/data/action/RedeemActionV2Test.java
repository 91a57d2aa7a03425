/*
 * Credits the user through SettlementAction and reads the points with UserInfoActionV2. It then
 * redeems product 201 with RedeemActionV2 and expects the points it reports to have fallen by
 * exactly 1000.
 */
package com.mivoria.data.action;

import static org.junit.Assert.assertEquals;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.CashPoints;
import com.mivoria.data.model.MetaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class RedeemActionV2Test {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void redeemingTokenCashTakes1000Tokens() throws Exception {
        // The settlement of one local record pays 1000 tokens, what product 201 costs.
        new SettlementAction(Collections.singletonList(System.nanoTime())).execute2();
        // Read after the settlement, so before already includes the tokens it paid.
        int before = new UserInfoActionV2().execute2().getPoint();

        // For this form with quantity 1 the drop is 1000, so 1500 points before would leave 500
        // after.
        MetaInfo form = new MetaInfo()
                .setIndex(201)
                .setTitle("")
                .setTotal(2)
                .setDescription("Tester")
                .setIcon("tester@example.com")
                .setRank(1)
                .setLabel("US")
                .setHint("tester@example.com")
                .setQuantity(1);
        CashPoints after = new RedeemActionV2(form).execute2();

        assertEquals(before - 1000, after.getPoint());
    }
}
