/*
 * Checks that a loaded interstitial stays usable after 59 minutes on the Robolectric clock and is
 * expired and destroyed after 61. The class config instruments ad.loader2 so that its time reads
 * follow that clock.
 */
package com.mivoria.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivoria.ad.applovin.InterstitialRequester;
import com.mivoria.ads.AdActivityFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * ad.loader2 is instrumented so that its wall-clock reads follow Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class, instrumentedPackages = "ad.loader2")
public class AdExpiryTest {

    @Test
    public void cachedAdIsDroppedAfterItsHour() {
        InterstitialRequester requester = new InterstitialRequester(AdActivityFilter.getContext(), 11707);
        assertTrue(requester.prepare());
        // Loading finishes through main-looper work, so the looper runs until isLoaded turns true,
        // for at most 100 rounds.
        AdTestSupport.idleUntil(requester::isLoaded);
        assertTrue(requester.isLoaded());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        // At 59 minutes, checkWasted(false) is expected to return false and the ad to stay loaded.
        assertFalse(requester.checkWasted(false));
        assertTrue(requester.isLoaded());

        // Two more minutes bring the total to 61, past the hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(requester.isExpired());
        assertTrue(requester.isDestroyed());
    }
}
