/*
 * Checks CountDownTextView inside a started activity. start shows the remaining time at once, the
 * main looper's clock drives the ticks, and the complete callback counts how often the end is
 * reached. The second start reuses the same view with a custom formatter while the first hour-long
 * count is still running. After four seconds exactly one completion is counted.
 */
package com.mivoria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.mivoria.ad.AdTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import scratch.spin.raffle.luckyone.win.R;

/**
 * The count-down shows hh:mm:ss (or the formatter's text), ticks down with the clock, and calls
 * back once at zero.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
public class CountDownTextViewTest {

    @Test
    public void formatsAndCompletes() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        CountDownTextView view = new CountDownTextView(activity, null);
        activity.setContentView(view);
        int[] completed = {0};
        view.setCompleteCallback(v -> completed[0]++);

        // 1 h 2 min 5 s
        view.start(3_725_000L);
        assertEquals("01:02:05", view.getText().toString());
        // 65 s taken from 3,725,000 ms leaves 3,660,000 ms, which is 1 h 1 min 0 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("01:01:00", view.getText().toString());

        view.setFormatter(millis -> (millis / 1000) + "s");
        view.start(3_000L);
        assertEquals("3s", view.getText().toString());
        // Four seconds runs one second past the three-second count, leaving room for the final
        // tick. Only that count completes, and the view is then left with empty text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, completed[0]);
        assertTrue(view.getText().toString().isEmpty());
    }
}
