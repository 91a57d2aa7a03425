/*
 * Tests the reward-ad flow through ApplovinOutTimeAdCtrl. A normal unit ends in ShowCompleted, and
 * a no-fill run, switched on by the standin.ads.nofill system property, ends in ShowFailed. A
 * third test starts two loads at once and checks that the pool's later load of the show code's
 * unit still lets that load's caller finish. Results arrive through a Kotlin callback into a list,
 * which the tests poll by running the main looper.
 */
package com.mivoria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivoria.ad.applovin.AdControllerManager;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl.ShowResult;
import com.mivoria.ad.cache.RewardVideoAdPool;
import com.mivoria.ads.AdCodes;
import com.mivoria.ads.applovin.AppLovinRewardLinker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
public class RewardAdFlowTest {

    /**
     * System properties are JVM-wide, so the no-fill setting is cleared after each test to keep it
     * from reaching the next one.
     */
    @After
    public void fillAgain() {
        System.clearProperty("standin.ads.nofill");
    }

    /**
     * Starts the flow without waiting; a Kotlin function type called from Java must return
     * Unit.INSTANCE.
     */
    private static List<ShowResult> startReward(int adId) {
        List<ShowResult> results = new ArrayList<>();
        ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(adId, 26, CoroutineScopeKt.MainScope(), result -> {
            results.add(result);
            return Unit.INSTANCE;
        });
        return results;
    }

    /**
     * Runs the main looper until the first result arrives, for at most 100 rounds.
     */
    private static List<ShowResult> showReward(int adId) {
        List<ShowResult> results = startReward(adId);
        AdTestSupport.idleUntil(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void rewardedAdEndsInTheReward() {
        List<ShowResult> results = showReward(11705);
        // Exactly one result is expected, and ShowCompleted is a singleton object, so it is
        // compared by identity.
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

    /**
     * Two units load at once and the draw unit fills first. The rewarded-video pool then loads the
     * show code's unit, whose load is still in flight: it joins that load, and the caller that
     * started it still gets its ad.
     */
    @Test
    public void oneUnitsFillLeavesTheOtherUnitsLoadToItsCaller() {
        // The test treats a unit's key in this map as its load still being in flight.
        Map<String, AppLovinRewardLinker> pending = AdControllerManager.INSTANCE.getAdConfigs();
        String drawUnit = "standin-11713";
        String showUnit = "standin-" + AdCodes.getAdShowCode();
        startReward(11713);
        List<ShowResult> results = startReward(AdCodes.getAdShowCode());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Steps one task at a time until both units have entries, so both loads are in flight
        // together.
        for (int i = 0; i < 100 && !(pending.containsKey(drawUnit) && pending.containsKey(showUnit)); i++) {
            main.runOneTask();
        }
        // Then steps only until the draw unit's entry leaves the map, so the show unit's load is
        // still pending.
        for (int i = 0; i < 100 && pending.containsKey(drawUnit); i++) {
            main.runOneTask();
        }

        // The pool now loads the show code's unit while its first load is unfinished; the second
        // startReward caller must still end in ShowCompleted.
        RewardVideoAdPool.getInstance().preLoadNext();
        AdTestSupport.idleUntil(() -> !results.isEmpty());
        assertEquals(List.of(ShowResult.ShowCompleted.INSTANCE), results);
    }
}
