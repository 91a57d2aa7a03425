/*
 * Each test feeds the referrer through the JVM property standin.install.referrer, which the @After
 * method clears so that the next test starts with none. The first two tests call
 * TeldeVexProxy.init and poll AppConfig with MainTestSupport.runUntil, because the channel is set
 * after init returns. The organic case waits until the channel is no longer "unknown_teldevex"
 * before it asserts. The third test compares the size of AppConfig's private teldeVexListeners
 * list, read by reflection, before and after a MainActivity opens and closes.
 */
package com.mivoria.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivoria.data.AppConfig;
import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.MainTestSupport;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The buy channel: the install referrer goes through GaReceiverUtils to the channel that
 * TeldeVexProxy saves in AppConfig; a paid referrer makes a paid-channel user, none an organic one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class BuyChannelTest {

    @After
    public void clearReferrer() {
        System.clearProperty("standin.install.referrer");
    }

    @Test
    public void aPaidReferrerGivesAPaidChannel() throws Exception {
        System.setProperty("standin.install.referrer", "utm_source=googleadwords_int&gclid=abc123");
        TeldeVexProxy.init(RuntimeEnvironment.getApplication());
        // The paid case waits on isFromPaidChannel itself, and the assert after it fails if the
        // wait runs out.
        MainTestSupport.runUntil(() -> AppConfig.getInstance().isFromPaidChannel());
        assertTrue(AppConfig.getInstance().isFromPaidChannel());
    }

    @Test
    public void noReferrerIsOrganic() throws Exception {
        TeldeVexProxy.init(RuntimeEnvironment.getApplication());
        MainTestSupport.runUntil(() -> !"unknown_teldevex".equals(AppConfig.getInstance().getTeldeVex()));
        assertFalse(AppConfig.getInstance().isFromPaidChannel());
    }

    @Test
    public void aClosedMainScreenLeavesNoListenerOnTheChannel() throws Exception {
        StandInServer.start();
        Field field = AppConfig.class.getDeclaredField("teldeVexListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(AppConfig.getInstance());
        int before = listeners.size();
        // setup brings the screen up to resumed, and the chain then destroys it; the listener it
        // added is expected to be gone afterwards.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // settle lets pending requests and posted work finish first, so a listener removed late
        // still counts.
        StandInServer.settle();
        // AppConfig is process-wide: a listener left behind would hold the closed screen.
        assertEquals(before, listeners.size());
    }
}
