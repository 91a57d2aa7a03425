/*
 * A RecyclerView decoration that reserves a gap after every item and paints a divider drawable
 * into that gap. The gap is below the item for vertical lists and to its right for horizontal
 * ones. The drawable comes from the theme's listDivider or from setDividerResource. getItemOffsets
 * sizes the gap from the drawable's intrinsic height or width, and onDraw paints into the same
 * strip. When the list clips to its padding, the divider is shortened by the dp padding at each
 * end. Without a drawable, no space is reserved and nothing is drawn.
 */
package com.mivoria.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 自定义分隔线装饰器
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "PaddingItemDecoration";
    /**
     * Index 0 in the constructor's getDrawable call refers to this single attribute.
     */
    private static final int[] DIVIDER_ATTRS = {android.R.attr.listDivider};

    // 分隔线绘制者
    private Drawable divider;

    /**
     * Drawing begins at the first attached child.
     */
    private final int startIndex = 0;

    /**
     * This scratch Rect is refilled with each child's decorated bounds during every draw pass.
     */
    private final Rect bounds = new Rect();

    // 排列方向 - 横向/纵向
    private int orientation;

    /**
     * The value is in pixels and starts at 0. It is applied only when the parent clips to padding.
     */
    private int padding;

    /**
     * The context is kept for resource lookups in setPadding and setDividerResource.
     */
    private final Context context;


    public PaddingItemDecoration(Context context, int orientation) {
        this.context = context;
        // When the theme lacks the attribute, divider stays null until setDividerResource is
        // called.
        final TypedArray styledAttributes = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = styledAttributes.getDrawable(0);
        if (divider == null) {
            Log.w(TAG, "@android:attr/listDivider was not set in the theme used for this PaddingItemDecoration. Please set that attribute all call setDrawable()");
        }
        styledAttributes.recycle();
        setOrientation(orientation);
    }


    /**
     * 设置分隔线的排列方向
     *
     * @param orientation 水平或者垂直 {@link LinearLayoutManager#VERTICAL}
     *                    {@link LinearLayoutManager#HORIZONTAL}
     */
    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted. Any other value throws,
        // including during construction.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制纵向分隔线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        // When clipping to padding, the divider spans the content width minus padding at each end.
        // For example, width 1080, no parent padding and 16dp at density 3 (48 px) give left 48
        // and right 1032. Otherwise it spans the full width and the padding is ignored.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft() + getPadding();
            right = parent.getWidth() - parent.getPaddingRight() - getPadding();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // The bound is childCount - 1 and is exclusive, so the last attached child gets no divider
        // drawn even though its gap is reserved. With 5 children, dividers appear under children 0
        // to 3; with 0 or 1 child, none appear.
        final int lastChildIndex = getLastChildIndex(parent);
        for (int i = this.startIndex; i < lastChildIndex; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Decorated bounds include the offset from getItemOffsets, so the divider fills the
            // reserved strip. Adding translationY makes it follow item animations.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * 绘制横向分隔线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop() + getPadding();
            bottom = parent.getHeight() - parent.getPaddingBottom() - getPadding();
            // Here the clip keeps the full padded width, and padding shortens the divider
            // vertically.
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int lastChildIndex = getLastChildIndex(parent);
        for (int i = this.startIndex; i < lastChildIndex; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            // The divider's right edge is the child's decorated right, shifted by translationX, so
            // it fills the strip reserved on the right.
            final int right = bounds.right + Math.round(child.getTranslationX());
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect,
            @NonNull View view,
            @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state
    ) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, including the last, gets the gap.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    private int getPadding() {
        return padding;
    }

    public PaddingItemDecoration setPadding(float padding) {
        // The dp value is converted to pixels and truncated. For example, 16.5dp at density 2
        // gives 33, and 0.3dp at density 1 gives 0.
        this.padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                padding, context.getResources().getDisplayMetrics()
        );
        return this;
    }

    public PaddingItemDecoration setDividerResource(int resource) {
        // The new drawable's size is used for offsets on the next layout pass. The method returns
        // this so calls can be chained.
        divider = context.getResources().getDrawable(resource);
        return this;
    }

    private int getLastChildIndex(RecyclerView parent) {
        // For an empty list this gives 0 rather than -1, so the draw loops do not run.
        return Math.max(parent.getChildCount() - 1, 0);
    }

}
