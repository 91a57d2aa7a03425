// Stand-in for the NewbieGuide guide-overlay library (com.app.hubert.guide; not on Maven Central): a tap on a highlight.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

/**
 * Called when the user taps a highlighted view; the controller removes or keeps the guide.
 */
public interface OnGuideClickListener {
    void onClick(View view, Controller controller);
}
