/*
 * Moves a view's first child down 6 dp when the view is pressed and back up on release or cancel,
 * by changing the child's top margin. It returns false, so the touch is not consumed and the
 * view's own touch and click handling still runs.
 */
package com.mivoria.ui.main.slot;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.commerce.util.DrawUtils;

/**
 * <pre>
 * 这个拉钮按下去的时候的移动一定范围.
 * </pre>
 */
public class MarginPressListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            boolean down = action == MotionEvent.ACTION_DOWN;
            // The cast assumes v is a ViewGroup and its first child uses MarginLayoutParams.
            // Otherwise a ClassCastException is thrown. Each down adds 6 dp and each up or cancel
            // removes 6 dp, so the pairs cancel out.
            ViewGroup parent = (ViewGroup) v;
            View child = parent.getChildAt(0);
            if (child != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

                if (down) {
                    layoutParams.topMargin += DrawUtils.dip2px(6f);
                } else {
                    layoutParams.topMargin -= DrawUtils.dip2px(6f);
                }
                child.setLayoutParams(layoutParams);
            }
        }
        return false;
    }
}
