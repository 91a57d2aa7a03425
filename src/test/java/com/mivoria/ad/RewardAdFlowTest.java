package com.mivoria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl.ShowResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
public class RewardAdFlowTest {

    @After
    public void fillAgain() {
        System.clearProperty("standin.ads.nofill");
    }

    private static List<ShowResult> showReward(int adId) {
        List<ShowResult> results = new ArrayList<>();
        ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(adId, 26, CoroutineScopeKt.MainScope(), result -> {
            results.add(result);
            return Unit.INSTANCE;
        });
        AdTestSupport.idleUntil(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void rewardedAdEndsInTheReward() {
        List<ShowResult> results = showReward(11705);
        assertEquals(1, results.size());
        assertSame(ShowResult.ShowCompleted.INSTANCE, results.get(0));
    }

    @Test
    public void noFillEndsInTheFailurePath() {
        System.setProperty("standin.ads.nofill", "true");
        List<ShowResult> results = showReward(11711);
        assertEquals(1, results.size());
        assertSame(ShowResult.ShowFailed.INSTANCE, results.get(0));
    }
}
