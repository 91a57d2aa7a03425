/*
 * FrameLayout that keeps a width-to-height ratio, read from the first RatioFrameLayout styleable
 * attribute or set by setRatio, by shrinking one side of the offered space.
 */
package com.mivoria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import scratch.spin.raffle.luckyone.win.R;

public class RatioFrameLayout extends FrameLayout {
    private float ratio = 0.0f;

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        ratio = typedArray.getFloat(0, ratio);
        typedArray.recycle();
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0 or less, the default, measures as a plain FrameLayout.
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int measureW = MeasureSpec.getSize(widthMeasureSpec);
            int measureH = MeasureSpec.getSize(heightMeasureSpec);
            // With 400×400 offered and a ratio of 2, 800 exceeds 400, so height becomes 200; with
            // a ratio of 0.5, width becomes 200. The original measure modes are kept.
            if (measureH * ratio > measureW) {
                measureH = (int) (measureW * 1.0F / ratio);
            } else {
                measureW = (int) (measureH * ratio);
            }
            int widthSpec = MeasureSpec.makeMeasureSpec(measureW, MeasureSpec.getMode(widthMeasureSpec));
            int heightSpec = MeasureSpec.makeMeasureSpec(measureH, MeasureSpec.getMode(heightMeasureSpec));
            super.onMeasure(widthSpec, heightSpec);
        }

    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Requests a new measure pass so the ratio applies at once.
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }
}
