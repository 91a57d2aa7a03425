// Stand-in for the NewbieGuide guide-overlay library (com.app.hubert.guide; not on Maven Central): guide builder.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.text.TextUtils;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the label and pages of one guide. The label names the guide in the shown-count store,
 * so a guide with a label is shown once until its label is reset.
 */
public class Builder {
    final Activity activity;
    String label;
    final List<GuidePage> pages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Controller build() {
        if (TextUtils.isEmpty(label)) {
            throw new IllegalArgumentException("the param 'label' is missing, please call setLabel()");
        }
        return new Controller(this);
    }

    /**
     * build() followed by Controller.show().
     */
    public Controller show() {
        Controller controller = build();
        controller.show();
        return controller;
    }
}
