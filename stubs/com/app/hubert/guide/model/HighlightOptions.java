// Stand-in for the NewbieGuide guide-overlay library (com.app.hubert.guide; not on Maven Central): options of one highlight.
package com.app.hubert.guide.model;

import com.app.hubert.guide.listener.OnGuideClickListener;

/**
 * The guide layout shown beside a highlight and what a tap on the highlight does.
 */
public class HighlightOptions {
    private RelativeGuide relativeGuide;
    private OnGuideClickListener onGuideClickListener;

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }

    public OnGuideClickListener getOnGuideClickListener() {
        return onGuideClickListener;
    }

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            options.relativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnGuideClickListener(OnGuideClickListener listener) {
            options.onGuideClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
