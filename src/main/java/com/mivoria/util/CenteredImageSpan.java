/*
 * Draws an image span centred vertically between the top and bottom of its line, keeping the
 * drawable behind a weak reference so it is fetched again only after being collected.
 */
package com.mivoria.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {
    private WeakReference<Drawable> drawableRef;

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(
            Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint
    ) {
        Drawable b = getCachedDrawable();
        // save and restore keep the translation from shifting whatever is drawn after the span.
        canvas.save();

        Rect bounds = b.getBounds();
        // Line centre minus half the drawable height: top 0, bottom 40 and a drawable 20 high give
        // 40 - 20 - 10 = 10, so it spans 10 to 30.
        int transY = bottom - (bottom - top) / 2 - (bounds.bottom - bounds.top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable drawable = null;

        if (wr != null) drawable = wr.get();
        // Covers both the first call, when no reference exists yet, and a drawable that has since
        // been collected.
        if (drawable == null) {
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }

        return drawable;
    }
}
