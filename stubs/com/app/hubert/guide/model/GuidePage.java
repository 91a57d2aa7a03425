// Stand-in for the NewbieGuide guide-overlay library (com.app.hubert.guide; not on Maven Central): one page of a guide.
package com.app.hubert.guide.model;

import android.view.View;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen of a guide: a dim background colour, the highlighted views, and whether a tap
 * anywhere dismisses it (the default) or only the highlights' own listeners act.
 */
public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int backgroundColor = 0xB2000000;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape,
            HighlightOptions options) {
        return addHighLightWithOptions(view, shape, 0, 0, options);
    }

    /**
     * round is the corner radius of ROUND_RECTANGLE; padding widens the cut-out on every side.
     */
    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, int round,
            int padding, HighlightOptions options) {
        highLights.add(new HighLight(view, shape, round, padding, options));
        return this;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
