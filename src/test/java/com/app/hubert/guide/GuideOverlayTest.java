package com.app.hubert.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.mivoria.ad.AdTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import scratch.spin.raffle.luckyone.win.R;

/**
 * The guide stand-in lays its overlay over the activity, places the guide layout beside the
 * highlight, hands a tap on the highlight to the listener, and shows a label only once until it
 * is reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
public class GuideOverlayTest {

    @Test
    public void showsTapsAndRemoves() {
        ActivityController<AppCompatActivity> ac = Robolectric.buildActivity(AppCompatActivity.class);
        ac.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = ac.setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button target = new Button(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
        lp.leftMargin = 300;
        lp.topMargin = 300;
        root.addView(target, lp);
        activity.setContentView(root);

        View[] tapped = {null};
        RelativeGuide guide = new RelativeGuide(R.layout.view_relative_guide_simple_large, Gravity.LEFT);
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(guide)
                .setOnGuideClickListener((view, controller) -> {
                    tapped[0] = view;
                    controller.remove();
                })
                .build();
        GuidePage page = GuidePage.newInstance().setBackgroundColor(0x4D000000)
                .setEverywhereCancelable(false)
                .addHighLightWithOptions(target, HighLight.Shape.CIRCLE, options);
        Controller controller = NewbieGuide.with(activity).setLabel("test").addGuidePage(page).build();
        controller.resetLabel();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        controller.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isShowing());
        assertEquals(children + 1, decor.getChildCount());
        View overlay = decor.getChildAt(children);
        overlay.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, decor.getWidth(), decor.getHeight());
        // The guide layout sits to the left of the highlight.
        View guideView = ((ViewGroup) overlay).getChildAt(0);
        assertNotNull(guideView);
        int[] targetLoc = new int[2];
        int[] overlayLoc = new int[2];
        target.getLocationInWindow(targetLoc);
        overlay.getLocationInWindow(overlayLoc);
        assertEquals(targetLoc[0] - overlayLoc[0], guideView.getRight());

        // A tap beside the highlight is ignored (not cancelable everywhere)...
        tap(overlay, 5, 5);
        assertNull(tapped[0]);
        assertTrue(controller.isShowing());
        // ...a tap on it reaches the listener, which removes the guide.
        tap(overlay, targetLoc[0] - overlayLoc[0] + 50, targetLoc[1] - overlayLoc[1] + 50);
        assertEquals(target, tapped[0]);
        assertFalse(controller.isShowing());
        assertEquals(children, decor.getChildCount());

        // The label was shown once: show() does nothing until it is reset.
        controller.show();
        assertFalse(controller.isShowing());
        controller.resetLabel("test");
        controller.show();
        assertTrue(controller.isShowing());
        controller.remove();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
