package com.mivoria.ui.main.spin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The prize wheel. Slice i covers [i, i + 1) * sweep degrees clockwise from 12 o'clock, where the
 * pointer sits, and shows the slice's icon and text. The whole view turns (its rotation), so a
 * wheel rotation of R brings the point at angle a of the wheel to a + R.
 */
public class LuckySpinView extends View {
    private static final int[] SLICE_COLORS = {0xFFFFE082, 0xFFFFFFFF};
    private static final long FREE_TURN_MS = 700L;
    private static final long STOP_MS = 3000L;
    private static final int STOP_TURNS = 4;

    private final List<Pair<Integer, String>> prizes = new ArrayList<>();
    private final List<Drawable> icons = new ArrayList<>();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator freeTurn;
    private Animator stopTurn;

    public LuckySpinView(Context context) {
        this(context, null);
    }

    public LuckySpinView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckySpinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(0xFFE65100);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * Each pair is an icon resource and the text shown under it, in slice order.
     */
    public void setPrizes(List<Pair<Integer, String>> list) {
        prizes.clear();
        icons.clear();
        if (list != null) {
            prizes.addAll(list);
            for (Pair<Integer, String> prize : list) {
                Drawable icon = null;
                if (prize.first != null && prize.first != 0) {
                    try {
                        icon = ContextCompat.getDrawable(getContext(), prize.first);
                    } catch (RuntimeException ignored) {
                        // a missing resource leaves the slice without an icon
                    }
                }
                icons.add(icon);
            }
        }
        invalidate();
    }

    public boolean isReady() {
        return !prizes.isEmpty();
    }

    public boolean isRotating() {
        return (freeTurn != null && freeTurn.isRunning()) || (stopTurn != null && stopTurn.isRunning());
    }

    /**
     * Starts turning at a steady speed until spinTo is called.
     */
    public void resetSpin() {
        if (stopTurn != null) {
            stopTurn.cancel();
            stopTurn = null;
        }
        if (freeTurn != null && freeTurn.isRunning()) {
            return;
        }
        float start = getRotation() % 360f;
        setRotation(start);
        freeTurn = ObjectAnimator.ofFloat(this, "rotation", start, start + 360f);
        freeTurn.setDuration(FREE_TURN_MS);
        freeTurn.setInterpolator(new LinearInterpolator());
        freeTurn.setRepeatCount(ValueAnimator.INFINITE);
        freeTurn.start();
    }

    /**
     * Slows down and stops with the point at fraction offset (0..1) of slice index under the
     * pointer, after a few whole turns. The listener hears the end of that stop.
     */
    public void spinTo(int index, float offset, Animator.AnimatorListener listener) {
        if (freeTurn != null) {
            freeTurn.cancel();
            freeTurn = null;
        }
        if (stopTurn != null) {
            stopTurn.cancel();
        }
        float start = getRotation();
        float target = targetRotation(start, index, offset);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", start, target);
        animator.setDuration(STOP_MS);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setRotation(getRotation() % 360f);
                if (!cancelled && listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        stopTurn = animator;
        animator.start();
    }

    /**
     * Rotation, past start by at least STOP_TURNS whole turns, that puts the given point of the
     * slice under the pointer. An index outside the slices wraps around.
     */
    float targetRotation(float start, int index, float offset) {
        int count = Math.max(1, prizes.size());
        float sweep = 360f / count;
        int slice = Math.floorMod(index, count);
        float wanted = 360f - (slice + offset) * sweep;
        float base = start - (start % 360f) + 360f * STOP_TURNS;
        float target = base + (wanted % 360f);
        if (target < start + 360f * STOP_TURNS) {
            target += 360f;
        }
        return target;
    }

    /**
     * The slice under the pointer for the current rotation.
     */
    public int getPointedIndex() {
        int count = Math.max(1, prizes.size());
        float sweep = 360f / count;
        float angle = ((360f - getRotation() % 360f) % 360f + 360f) % 360f;
        return (int) (angle / sweep) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size > 0) {
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setPivotX(w / 2f);
        setPivotY(h / 2f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (freeTurn != null) {
            freeTurn.cancel();
        }
        if (stopTurn != null) {
            stopTurn.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = prizes.size();
        if (count == 0) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / count;
        int iconSize = (int) (radius * 0.22f);
        for (int i = 0; i < count; i++) {
            // Canvas angles start at 3 o'clock, so 12 o'clock is -90.
            slicePaint.setColor(SLICE_COLORS[i % SLICE_COLORS.length]);
            canvas.drawArc(oval, -90f + i * sweep, sweep, true, slicePaint);

            canvas.save();
            canvas.rotate(i * sweep + sweep / 2f, cx, cy);
            Drawable icon = icons.get(i);
            float iconTop = cy - radius * 0.78f;
            if (icon != null) {
                icon.setBounds((int) (cx - iconSize / 2f), (int) iconTop,
                        (int) (cx + iconSize / 2f), (int) iconTop + iconSize);
                icon.draw(canvas);
            }
            String text = prizes.get(i).second;
            if (text != null) {
                canvas.drawText(text, cx, iconTop + iconSize + textPaint.getTextSize() * 1.2f, textPaint);
            }
            canvas.restore();
        }
        slicePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.08f, slicePaint);
    }
}
