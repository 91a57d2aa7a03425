/*
 * Paints its text with a vertical linear gradient sized to the view's height. The shader is
 * rebuilt whenever the height or the colours change.
 */
package com.mivoria.ui.main.spin.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Title text painted with a top-to-bottom gold gradient.
 */
public class GradientTextView extends AppCompatTextView {
    private int startColor = 0xFFFFF59D;
    private int endColor = 0xFFFFA000;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called before layout, when the height is 0, this only stores the colours; onSizeChanged
     * applies them once the view has a size.
     */
    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        applyGradient(getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient(h);
    }

    private void applyGradient(int height) {
        // Without a height the gradient would have zero length, so nothing is set until one
        // exists.
        if (height <= 0) {
            return;
        }
        // Runs from the top (y 0) to the bottom edge; CLAMP keeps the end colour for anything
        // drawn below the height.
        getPaint().setShader(new LinearGradient(0, 0, 0, height, startColor, endColor,
                Shader.TileMode.CLAMP));
        invalidate();
    }
}
