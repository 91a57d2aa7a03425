/*
 * A RelativeLayout whose touch handling can be switched off at runtime through setNoClick.
 */
package com.mivoria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EnableRelativeLayout extends RelativeLayout {
    boolean noClick = false;

    public EnableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoClick(boolean noClick) {
        this.noClick = noClick;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Swallows every event while noClick is set: children never see it, and returning true
        // stops it from reaching views beneath.
        return noClick ? true : super.dispatchTouchEvent(ev);
    }
}
