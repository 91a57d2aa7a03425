/*
 * Sends a consume order to the server that StandInServer starts, using ConsumeAction.execute2. The
 * server's refusal has to surface as an ActionException whose errorCode is 10016.
 */
package com.mivoria.data.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.MessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class ConsumeActionTest {

    @Before
    public void setUp() throws Exception {
        // start() makes AppConfig on the main thread and points the domain setting at the server
        // before any action runs. It runs before each test, but the server itself is made only
        // once.
        StandInServer.start();
    }

    @Test
    public void consumingMoreTokensThanTheBalanceFailsWith10016() throws Exception {
        // System.nanoTime gives each run its own order id.
        MessageInfo order = new MessageInfo()
                .setId(System.nanoTime())
                .setTitle("100000000")
                .setCount(5)
                .setSubtitle("301")
                .setStatus(2);
        try {
            new ConsumeAction(order).execute2();
            fail("consume should be refused");
        } catch (ActionException e) {
            assertEquals(10016, e.errorCode);
        }
    }
}
