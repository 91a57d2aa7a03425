/*
 * Linear layout manager whose smooth scrolls use a custom scroller. The time per pixel is
 * speedFactor divided by screen density, and the target item is aligned with the start of the
 * list.
 */
package com.mivoria.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private float speedFactor = 0.9f;
    private Context context;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            //返回：滑过1px时经历的时间(ms)。
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives milliseconds per pixel: with density 3, 0.9 gives 0.3 ms/px, so 1000 px
                // take about 300 ms. The 0.6 of setSlowSpeed gives 0.2 ms/px, which is a shorter
                // scroll.
                return speedFactor / displayMetrics.density;
            }

            //将竖直方向的部分居于顶部
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Ignores snapPreference and always moves the view's start onto the box start.
                return boxStart - viewStart;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public void setNormalSpeed() {
        speedFactor = 0.9f;
    }

    public void setSlowSpeed() {
        speedFactor = 0.6f;
    }
}
