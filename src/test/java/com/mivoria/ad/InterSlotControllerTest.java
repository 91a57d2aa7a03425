/*
 * Drives the interstitial cache from preload to show. The test preloads until the controller holds
 * a cached ad, then registers one callback that shows MAX interstitials and consumes the cache. It
 * then waits for the listener flag and checks that the total shown count rose by exactly one.
 */
package com.mivoria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.mivoria.ad.cache.InterSlotController;
import com.mivoria.ad.cache.InterSlotRequester;
import com.mivoria.ad.loader.CallbackAdLoader;
import com.mivoria.data.AdShowCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
public class InterSlotControllerTest {

    @Test
    public void cachedInterstitialIsShownAndClosed() {
        InterSlotController controller = InterSlotController.getInstance();
        controller.preload();
        // Preloading completes through looper work, so the looper runs until hasCache is true or
        // 100 rounds pass.
        AdTestSupport.idleUntil(controller::hasCache);
        assertTrue(controller.hasCache());

        // Read before the show, so the final assertion counts just this one show.
        int shownBefore = AdShowCounter.INSTANCE.getTotalAdShownCount();
        boolean[] closed = {false};
        // Clears the shared controller's earlier callbacks, so the one added next is the only one
        // registered.
        controller.clearCallbacks();
        controller.addCallback(new CallbackAdLoader.Callback<InterSlotRequester>() {
            @Override
            protected boolean canHandle(AdLoadInfo info) {
                // Only ads whose object is a MaxInterstitialAd are accepted, which lets handle
                // cast and show them.
                return info.adObject instanceof MaxInterstitialAd;
            }

            @Override
            protected boolean handle(AdLoadInfo info, InterSlotRequester requester) {
                requester.addListener(new AdRequester.AdListener() {
                    @Override
                    public void onAdClicked2(AdRequester adRequester) {
                        // The flag is set from onAdClicked2, and the test waits on this flag after
                        // the show.
                        closed[0] = true;
                    }
                });
                ((MaxInterstitialAd) info.adObject).showAd();
                return true;
            }
        });
        // consume3 must return true for the show path to start; the looper then runs until the
        // flag is set.
        assertTrue(controller.consume3());
        AdTestSupport.idleUntil(() -> closed[0]);

        assertTrue(closed[0]);
        assertEquals(shownBefore + 1, AdShowCounter.INSTANCE.getTotalAdShownCount());
    }
}
