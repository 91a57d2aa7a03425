// Stand-in for the NewbieGuide guide-overlay library (com.app.hubert.guide; not on Maven Central): a layout placed beside a highlight.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;

import androidx.annotation.LayoutRes;

/**
 * A guide layout on one side of a highlight (gravity LEFT, RIGHT, TOP or BOTTOM). padding is the
 * gap between them (negative overlaps the highlight); offsetX and offsetY then shift the layout.
 * All in px.
 */
public class RelativeGuide {
    @LayoutRes
    public final int layout;
    public final int gravity;
    public int padding;
    public int offsetX;
    public int offsetY;

    public RelativeGuide(@LayoutRes int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }

    /**
     * The top-left corner, {x, y}, of a guide of the given size beside the highlight rect.
     */
    public float[] position(RectF highlight, int width, int height) {
        float x;
        float y;
        switch (gravity) {
            case Gravity.RIGHT:
                x = highlight.right + padding;
                y = highlight.top;
                break;
            case Gravity.TOP:
                x = highlight.left;
                y = highlight.top - padding - height;
                break;
            case Gravity.BOTTOM:
                x = highlight.left;
                y = highlight.bottom + padding;
                break;
            case Gravity.LEFT:
            default:
                x = highlight.left - padding - width;
                y = highlight.top;
                break;
        }
        return new float[]{x + offsetX, y + offsetY};
    }
}
