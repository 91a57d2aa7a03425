/*
 * Asks UserInfoManager to refresh, then runs the main looper until the user arrives and loading is
 * back to false. It then checks the user's currency, cash and the loading flag.
 */
package com.mivoria.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class UserInfoManagerTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void refreshUserInfoDeliversTheServersUserOnTheMainThread() throws Exception {
        UserInfoManager manager = UserInfoManager.getInstance();
        manager.refreshUserInfo();
        // Waiting on both conditions makes the loading assert below hold whichever value is set
        // first. Boolean.FALSE.equals treats a loading value that is still null as not done.
        StandInServer.idleUntil(() -> manager.getUserInfo().getValue() != null
                && Boolean.FALSE.equals(manager.getLoading().getValue()));

        UserInfo info = manager.getUserInfo().getValue();
        assertNotNull(info);
        assertEquals("$", info.getCurrency());
        assertNotNull(info.getCash());
        assertEquals(Boolean.FALSE, manager.getLoading().getValue());
    }
}
