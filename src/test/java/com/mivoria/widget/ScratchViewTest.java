package com.mivoria.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mivoria.ad.AdTestApplication;
import com.mivoria.data.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import scratch.spin.raffle.luckyone.win.R;

/**
 * Strokes erase the mask; once the transparent share of the card reaches the threshold (half by
 * default) the listener hears onScratchComplete, and not before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchViewTest {

    @Test
    public void revealsOnceHalfIsScratched() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        ScratchView view = new ScratchView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 200));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        boolean[] complete = {false};
        view.setScratchListener(new ScratchView.ScratchListener() {
            @Override
            public void onScratchStart(ScratchView scratchView) {
            }

            @Override
            public void onScratchComplete(ScratchView scratchView) {
                complete[0] = true;
            }
        });
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        // One short stroke clears far less than half.
        stroke(view, canvas, 10, 10, 20, 10);
        waitForCheck(complete);
        assertFalse(complete[0]);

        // Rows 10 px apart with a 32 px brush clear the whole card.
        for (int y = 0; y <= 200; y += 10) {
            stroke(view, canvas, 0, y, 200, y);
        }
        waitForCheck(complete);
        assertTrue(complete[0]);
    }

    private static void stroke(View view, Canvas canvas, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
        // The stroke reaches the mask bitmap when the view draws.
        view.draw(canvas);
    }

    // The check runs 200 ms after the finger lifts, on a worker thread, and posts the result.
    private static void waitForCheck(boolean[] complete) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        StandInServer.loopUntil(() -> complete[0], Duration.ZERO, 10);
    }
}
