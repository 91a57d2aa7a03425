/*
 * Draws a ring arc that starts at twelve o'clock and sweeps clockwise in proportion to progress /
 * max, growing more opaque as progress rises, with a centered "Loading..." label. The radius,
 * stroke width, arc color, text color and text size come from layout attributes, with defaults.
 * setProgress stores the value and requests a redraw through postInvalidate, which may be called
 * from any thread.
 */
package com.mivoria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import scratch.spin.raffle.luckyone.win.R;

public class CircleProgressBar extends View {

    private Paint strokePaint;
    private Paint textPaint;
    private float textWidth;
    private float textHeight;
    private int progress;
    private int max = 100;
    private float radius;
    private float strokeWidth;
    private int progressColor;
    private int trackColor;
    private float textSize;
    /**
     * The alpha at zero progress. It rises by up to 230, reaching 255 when progress equals max.
     */
    private int baseAlpha = 25;  // 0 - 255

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Styleable indices as read: 0 radius, 1 arc color, 2 stroke width, 3 label color (stored
        // as trackColor), 4 text size. The defaults are raw pixel values.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.F, 0, 0);
        radius = a.getDimension(0, 80f);
        strokeWidth = a.getDimension(2, 10f);
        progressColor = a.getColor(1, 0xff0000);
        trackColor = a.getColor(3, 0xffffffff);
        textSize = a.getDimension(4, 16f);
        a.recycle();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(progressColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(trackColor);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The full line height, descent plus the absolute ascent, is used later to nudge the
        // label's baseline toward the vertical center.
        textHeight = fontMetrics.descent + Math.abs(fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Negative progress draws nothing at all.
        if (progress >= 0) {
            // For example, progress 50 of 100 gives 25 + 0.5 × 230 = 140.
            strokePaint.setAlpha((int)(baseAlpha + progress / (float)max * 230));
            // A square 2 × radius wide centered in the view. With progress 25 of 100, the sweep is
            // 90°, from −90° (top) to 0° (right).
            RectF rectF = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
            // 背景线
            canvas.drawArc(rectF, 0, 0, false, strokePaint);
            // 跑马提
            canvas.drawArc(rectF, -90, progress / (float)max * 360, false, strokePaint);
            // 文字
            textWidth = textPaint.measureText("Loading...", 0, 10);
            // x centers the measured width. y puts the baseline a quarter of the line height below
            // the center, which roughly centers the glyphs vertically.
            canvas.drawText("Loading...", getWidth() / 2 - textWidth / 2, getHeight() / 2 + textHeight / 4, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
