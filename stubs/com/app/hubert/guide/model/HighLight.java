// Stand-in for the NewbieGuide guide-overlay library (com.app.hubert.guide; not on Maven Central): a highlighted view.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * A view cut out of the guide's dim background, with its shape, corner radius and padding (px).
 */
public class HighLight {

    public enum Shape {
        CIRCLE,
        ROUND_RECTANGLE,
    }

    private final View view;
    private final Shape shape;
    private final int round;
    private final int padding;
    private final HighlightOptions options;

    HighLight(View view, Shape shape, int round, int padding, HighlightOptions options) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }

    public View getView() {
        return view;
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }

    public HighlightOptions getOptions() {
        return options;
    }

    /**
     * The view's bounds plus padding, in the coordinates of target (both in the same window).
     */
    public RectF getRectF(View target) {
        int[] viewLoc = new int[2];
        int[] targetLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        target.getLocationInWindow(targetLoc);
        float left = viewLoc[0] - targetLoc[0] - padding;
        float top = viewLoc[1] - targetLoc[1] - padding;
        return new RectF(left, top, left + view.getWidth() + 2 * padding,
                top + view.getHeight() + 2 * padding);
    }
}
