/*
 * Loads an app-open ad through the OpenAdController singleton and checks that the loaded object is
 * a MaxAppOpenAd. It then shows the ad and waits for the close listener. One-element arrays carry
 * the results out of the anonymous listeners, since those listeners can only capture effectively
 * final locals.
 */
package com.mivoria.ad;

import static org.junit.Assert.assertTrue;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.mivoria.openad.OpenAdCloseListener;
import com.mivoria.openad.OpenAdController;
import com.mivoria.openad.OpenAdLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
public class OpenAdControllerTest {

    @Test
    public void openAdLoadsShowsAndCloses() {
        // The controller comes from a companion-object accessor, so Java reaches it through
        // Companion.
        OpenAdController controller = OpenAdController.Companion.getInstance(RuntimeEnvironment.getApplication());
        Object[] loaded = {null};
        boolean[] closed = {false};
        controller.setLoadListener(new OpenAdLoadListener() {
            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onLoaded(Object ad) {
                loaded[0] = ad;
            }
        });
        controller.setCloseListener(new OpenAdCloseListener() {
            @Override
            public void onShowFailed() {
            }

            @Override
            public void onClosed() {
                closed[0] = true;
            }
        });
        // Loading reports through onLoaded after looper work, so the looper runs until an ad
        // object arrives or 100 rounds pass.
        controller.load();
        AdTestSupport.idleUntil(() -> loaded[0] != null);
        // The open-ad module's source is of MAX's network: the MAX loader fills.
        assertTrue(loaded[0] instanceof MaxAppOpenAd);

        ((MaxAppOpenAd) loaded[0]).showAd();
        // Closing also arrives through looper work, so the loop waits for onClosed to set the
        // flag.
        AdTestSupport.idleUntil(() -> closed[0]);
        assertTrue(closed[0]);
    }
}
