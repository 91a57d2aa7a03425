/*
 * Shrinks the lottery pointer button to 90% scale while it is pressed and restores full scale on
 * release or cancel; other views it is attached to are not scaled.
 */
package com.mivoria.ui.main.spin;

import android.view.MotionEvent;
import android.view.View;

import scratch.spin.raffle.luckyone.win.R;

public class PressScaleTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (v.getId() == R.id.btn_lottery_pointer) {
                    v.setScaleX(0.9f);
                    v.setScaleY(0.9f);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (v.getId() == R.id.btn_lottery_pointer) {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
                break;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own handling, such as clicks,
        // still runs.
        return false;
    }
}
