/*
 * On each frame the shared TextPaint, text colour and shadow are swapped between a fill state and
 * a stroke state around two super.onDraw calls. The fill state is captured from the view on its
 * first draw.
 */
package com.mivoria.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;

/**
 * Draws the text twice: filled in the original colors with the original shadow, then a 2 dp
 * outline (white unless setStrokeColor) without shadow on top.
 */
public class StokeTextView extends TextView {
    private int shadowColor;
    private float shadowDx, shadowDy, shadowRadius;
    private ColorStateList originalTextColors;
    private int strokeColor = 0xFFFFFFFF;

    public StokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colour of the outline; white unless set.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    private void applyStrokeStyle() {
        TextPaint paint = getPaint();
        setTextColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);//空心
        paint.setStrokeWidth(DrawUtils.dip2px(2));//设置空心的宽度
        setShadowLayer(0, 0, 0, 0x00000000);//去除阴影
    }

    private void applyFillStyle() {
        TextPaint paint = getPaint();
        // The first draw only records the configured colours and shadow, leaving the paint in its
        // default fill style. Later draws restore these saved values, so colours or a shadow set
        // after the first draw are replaced by the recorded ones.
        if (null != originalTextColors) {
            setTextColor(originalTextColors);
            paint.setStyle(Paint.Style.FILL);
            setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);//恢复阴影
        } else {
            originalTextColors = getTextColors();
            shadowColor = getShadowColor();
            shadowDx = getShadowDx();
            shadowDy = getShadowDy();
            shadowRadius = getShadowRadius();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 1. FILL
        applyFillStyle();
        // The fill is drawn first so the outline lies over it. On the first frame applyFillStyle
        // must come before applyStrokeStyle, or the stroke colour would be recorded as the
        // original.
        super.onDraw(canvas);
        // 2. STROKE
        applyStrokeStyle();
        super.onDraw(canvas);
    }
}
