/*
 * Image that spins nonstop while attached to a window, one 360° turn every 500 ms.
 */
package com.mivoria.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 依附到窗口期间持续旋转的图片
 */

public class RotationView extends AppCompatImageView
{
    private boolean attached;

    public RotationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void startSpin()
    {
        if (!attached)
            return;

        // Each turn calls startSpin again from its end action; the attached check ends the chain,
        // and cancelling on detach skips the end action.
        animate().rotationBy(360).withEndAction(() -> startSpin()).setDuration(500).start();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        attached = true;
        startSpin();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        attached = false;

        animate().cancel();
    }
}
