/*
 * Checks that LuckySpinView can stop each of its sixteen slices under the pointer. For every index
 * the test starts the free spin with resetSpin, lets it turn for a while, then calls spinTo and
 * waits for the animator's end callback before it reads getPointedIndex. All sixteen stops run in
 * one loop on one wheel, so each stop starts from whatever angle the previous one left.
 */
package com.mivoria.ui.main.spin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.core.util.Pair;

import com.mivoria.data.DataTestApplication;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.spin.view.LuckySpinView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel turns while the draw is pending and stops with the drawn slice under the pointer,
 * whichever angle it was at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class LuckySpinViewTest {

    @Test
    public void everySliceCanBeStoppedUnderThePointer() throws Exception {
        LuckySpinView wheel = new LuckySpinView(RuntimeEnvironment.getApplication());
        List<Pair<Integer, String>> prizes = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            prizes.add(Pair.create(0, String.valueOf(i)));
        }
        wheel.setPrizes(prizes);
        assertTrue(wheel.isReady());

        for (int index = 0; index < 16; index++) {
            wheel.resetSpin();
            assertTrue(wheel.isRotating());
            // The wait ends once the wheel has passed 200 degrees or has stopped, so spinTo starts
            // from a mid-turn angle rather than from zero.
            MainTestSupport.runUntil(() -> false == wheel.isRotating() || wheel.getRotation() > 200f);
            // A one-element array lets the anonymous listener set a flag that the runUntil lambda
            // can read, since captured locals must be effectively final.
            boolean[] ended = {false};
            wheel.spinTo(index, 0.5f, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ended[0] = true;
                }
            });
            MainTestSupport.runUntil(() -> ended[0]);
            assertFalse(wheel.isRotating());
            assertEquals(index, wheel.getPointedIndex());
        }
    }
}
