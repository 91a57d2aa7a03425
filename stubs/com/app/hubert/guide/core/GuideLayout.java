// Stand-in for the NewbieGuide guide-overlay library (com.app.hubert.guide; not on Maven Central): the overlay view of one page.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the window: draws the page's background colour with the highlights cut out, puts each
 * highlight's guide layout beside it, and takes every touch. A tap on a highlight with a listener
 * goes to that listener; any other tap dismisses the page when the page allows it.
 */
@SuppressLint("ViewConstructor")
class GuideLayout extends FrameLayout {
    private final GuidePage page;
    private final Controller controller;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Guide layouts by highlight; null where a highlight has none.
    private final List<View> guideViews = new ArrayList<>();

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        setWillNotDraw(false);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        LayoutInflater inflater = LayoutInflater.from(context);
        for (HighLight highLight : page.getHighLights()) {
            HighlightOptions options = highLight.getOptions();
            RelativeGuide guide = options == null ? null : options.getRelativeGuide();
            View view = null;
            if (guide != null) {
                view = inflater.inflate(guide.layout, this, false);
                addView(view);
            }
            guideViews.add(view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        List<HighLight> highLights = page.getHighLights();
        for (int i = 0; i < highLights.size(); i++) {
            View view = guideViews.get(i);
            if (view == null) {
                continue;
            }
            RelativeGuide guide = highLights.get(i).getOptions().getRelativeGuide();
            RectF rect = highLights.get(i).getRectF(this);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            float[] xy = guide.position(rect, width, height);
            int x = Math.round(xy[0]);
            int y = Math.round(xy[1]);
            view.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(page.getBackgroundColor());
        for (HighLight highLight : page.getHighLights()) {
            RectF rect = highLight.getRectF(this);
            if (highLight.getShape() == HighLight.Shape.CIRCLE) {
                float radius = Math.max(rect.width(), rect.height()) / 2f;
                canvas.drawCircle(rect.centerX(), rect.centerY(), radius, clearPaint);
            } else {
                canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), clearPaint);
            }
        }
        canvas.restoreToCount(save);
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTap(event.getX(), event.getY());
        }
        // The overlay keeps every touch from the screen below.
        return true;
    }

    private void onTap(float x, float y) {
        for (HighLight highLight : page.getHighLights()) {
            HighlightOptions options = highLight.getOptions();
            if (options != null && options.getOnGuideClickListener() != null
                    && highLight.getRectF(this).contains(x, y)) {
                options.getOnGuideClickListener().onClick(highLight.getView(), controller);
                return;
            }
        }
        if (page.isEverywhereCancelable()) {
            controller.onPageDismissed();
        }
    }
}
