/*
 * Draws the player's progress over the board: first the cells already passed, then a location mark
 * at a fractional position on the 26-cell ring. moveTo either jumps straight to an index or
 * animates the float position forward at 300 ms per step, and every animation frame redraws.
 * Drawing is shifted to the board rectangle given by setTrackBounds. That rectangle should be set
 * before the first draw, because the path layout is built once from its size.
 */
package com.mivoria.ui.main.chess.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

public class ChessTrackView extends View {

    public ChessTrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChessTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // trackLayout 负责位置坐标的计算，坐标以棋盘区域左上角为原点
        canvas.translate(trackBounds.left, trackBounds.top);

        int width = trackBounds.right - trackBounds.left;
        int height = trackBounds.bottom - trackBounds.top;

        if (trackLayout == null) {
            // Built once from the first drawn size; later calls to setTrackBounds do not rebuild
            // it.
            trackLayout = new ChessPathLayout(width, height);
        }

        // 先绘制已完成的地块
        DiceLatticeDrawable doneDrawable = getDoneDrawable();
        doneDrawable.setBounds(trackBounds);
        // Cell n counts as done once the position reaches n + 0.2. For example, 2.0 gives
        // round(2.3) - 1 = 1, while 2.2 gives round(2.5) - 1 = 2, and position 0 gives -1, so
        // nothing is marked.
        doneDrawable.setDoneCount(Math.round(currentPosition + 0.3f) - 1);
        doneDrawable.draw(canvas);

        // 绘制用户位置
        Point position = trackLayout.getInterpolatedPosition(currentPosition);
        float spacing = trackLayout.getSpacing();
        // The mark's size is scaled from the path spacing. For example, spacing 100 gives an
        // 83×102 mark with left at x - 41 and top at y - 84, so its bottom sits 18 px below the
        // point.
        int markWidth = (int) (spacing * 0.833333f);
        int markHeight = (int) (spacing * 1.020833f);
        // 根据 position 计算标记的绘制区域
        int locationMarkLeft = position.x - markWidth / 2;
        int locationMarkTop = position.y - markHeight + (int) (spacing * 0.1875f);
        Drawable locationMarkDrawable = getMarkDrawable();
        locationMarkDrawable.setBounds(locationMarkLeft, locationMarkTop, locationMarkLeft + markWidth, locationMarkTop + markHeight);
        locationMarkDrawable.draw(canvas);

        canvas.restore();
    }

    private Drawable getMarkDrawable() {
        if (markDrawable == null) {
            markDrawable = new LocationMarkDrawable(getResources());
            // The avatar id reaches the mark when the mark is first created. A later
            // setUserIcon updates an existing mark.
            markDrawable.setAvatarResId(userIcon);
        }

        return markDrawable;
    }

    private DiceLatticeDrawable getDoneDrawable() {
        if (doneDrawable == null) {
            doneDrawable = new DiceLatticeDrawable(getResources());
        }

        return doneDrawable;
    }

    /**
     * Truncates the float, so during a wrapping animation this can exceed 25 until the end
     * listener applies the modulo.
     */
    public int getMarkIndex() {
        return (int) currentPosition;
    }

    public void moveTo(int index, boolean animate, Callback<Void> callback) {
        if (!animate) {
            // The jump path stores the index exactly as given, with no range check or wrap.
            currentPosition = index;
            invalidate();
            CallbackUtil.call(callback);
            return ;
        }

        final int min = (int) currentPosition;
        int max = index;
        if (index < min) {
            // A target behind the current cell wraps forward. For example, moving from 24 to 3
            // animates 24 → 29 over (29 - 24 + 1) × 300 = 1800 ms, and the end stores 29 % 26 = 3.
            max += 26;
        }
        final int endPosition = max;
        ValueAnimator animator = ValueAnimator.ofFloat(min, max);
        animator.setDuration((long) (endPosition - min + 1) * 300);
        // Each frame stores the animated float and invalidates the view.
        animator.addUpdateListener(ChessTrackView.this::updatePosition);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The callback runs before the modulo, so a getMarkIndex call made inside it sees
                // the unwrapped value, for example 29.
                CallbackUtil.call(callback);
                currentPosition = endPosition % 26;
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void updatePosition(ValueAnimator animator) {
        currentPosition = (float) animator.getAnimatedValue();
        invalidate();
    }

    public void setTrackBounds(int left, int top, int right, int bottom) {
        trackBounds.set(left, top, right, bottom);
    }

    public void setUserIcon(int userIcon) {
        // If the mark does not exist yet, the id is only stored here and getMarkDrawable applies
        // it when the mark is created.
        this.userIcon = userIcon;
        if (markDrawable != null) {
            markDrawable.setAvatarResId(userIcon);
            invalidate();
        }
    }

    private ChessPathLayout trackLayout;

    /**
     * Board rectangle in this view's coordinates; it stays empty until setTrackBounds is called.
     */
    private final Rect trackBounds = new Rect();

    private LocationMarkDrawable markDrawable;
    private DiceLatticeDrawable doneDrawable;
    // 当前位置
    private float currentPosition;

    private int userIcon;
}
