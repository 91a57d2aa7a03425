/*
 * Checks the reward-ad daily cap on the shared AdShowCounter: a count of 69 is under the limit,
 * and one increment to 70 reaches it.
 */
package com.mivoria.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivoria.data.AdShowCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
public class AdShowCounterTest {

    @Test
    public void rewardAdsStopAtTheDailyCap() {
        // INSTANCE is shared, so the count is set explicitly rather than assumed to start at zero.
        AdShowCounter counter = AdShowCounter.INSTANCE;
        counter.setRewardAdShownCount(69);
        assertFalse(counter.isRewardLimitReached());
        counter.incrementRewardAdShownCount();
        assertTrue(counter.isRewardLimitReached());
    }
}
