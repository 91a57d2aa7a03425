// Stand-in for the NewbieGuide guide-overlay library (com.app.hubert.guide; not on Maven Central): the entry point.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

/**
 * Builds a guide overlay for an activity: pages that dim the screen, cut out highlighted views and
 * show a guide layout beside them.
 */
public class NewbieGuide {

    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
