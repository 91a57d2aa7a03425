/*
 * Builds the slot view inside a Robolectric activity and gives it a listener that fills in the
 * target reel positions and logs start and completion events. It then runs two spins by advancing
 * the paused main looper: in the first every reel lands on symbol 2, in the second the reels land
 * on different symbols.
 */
package com.mivoria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.mivoria.ad.AdTestApplication;
import com.mivoria.widget.slot.SlotConfig;
import com.mivoria.widget.slot.SlotMachineViewV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * A spin asks the listener where the reels land, and reports the common symbol (or -1) when they
 * stop; the listener's other method names (SlotActivity's, SlotFragment's) are called too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
public class SlotMachineViewV2Test {

    @Test
    public void landsOnTheListenersResult() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // Set on the activity before setup() runs onCreate, so the views made there get this
        // theme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        SlotMachineViewV2 slot = new SlotMachineViewV2(activity, null);
        activity.setContentView(slot);
        int len = SlotConfig.SYMBOLS.length;
        List<String> events = new ArrayList<>();
        // Held in an array so the listener reads the value the test changes before the second
        // spin.
        int[] result = {2};
        slot.setListener(new SlotMachineViewV2.SlotListener() {
            @Override
            public void onStartRunning(int[] reels) {
                // Filled in place, as SlotFragment does from its LiveData observer.
                for (int i = 0; i < reels.length; i++) {
                    // Each reel gets at least two full turns plus its target. With result 2 and
                    // len symbols, reel 0 goes to 2*len+2 and reel 1 to 3*len+2, both symbol 2
                    // modulo len. With -1, reel i ends on symbol i, so no two reels match.
                    reels[i] = len * (2 + i) + (result[0] < 0 ? i : result[0]);
                }
            }

            @Override
            public void onStartRunning() {
                events.add("start");
            }

            @Override
            public void onCompleted(int symbol) {
                events.add("done " + symbol);
            }
        });

        slot.stop();
        // The slot is already spinning when stop() returns; the spin ends only once the looper is
        // idled.
        assertTrue(slot.isSpinning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(slot.isSpinning());
        assertEquals(2, slot.getSymbol(0));
        assertEquals(2, slot.getSymbol(2));

        // Different symbols on the reels: no win.
        result[0] = -1;
        // Starts the second spin, as the second "start" event shows.
        slot.setRecord(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("start", "done 2", "start", "done -1"), events);
    }
}
