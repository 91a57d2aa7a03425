// Stand-in for the NewbieGuide guide-overlay library (com.app.hubert.guide; not on Maven Central): shows and removes a guide.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the guide's pages, one after the other, over the activity's window. How often a label was
 * shown is kept in the "NewbieGuide" preferences; show() does nothing once a label was shown,
 * until resetLabel clears it.
 */
public class Controller {
    private static final String PREFS = "NewbieGuide";
    private static final int SHOW_COUNTS = 1;

    private final Activity activity;
    private final String label;
    private final List<GuidePage> pages;
    private GuideLayout current;
    private int pageIndex;

    Controller(Builder builder) {
        activity = builder.activity;
        label = builder.label;
        pages = new ArrayList<>(builder.pages);
    }

    public void show() {
        if (current != null || pages.isEmpty() || activity.isFinishing()) {
            return;
        }
        SharedPreferences prefs = prefs();
        int shown = prefs.getInt(label, 0);
        if (shown >= SHOW_COUNTS) {
            return;
        }
        prefs.edit().putInt(label, shown + 1).apply();
        showPage(0);
    }

    private void showPage(int index) {
        pageIndex = index;
        current = new GuideLayout(activity, pages.get(index), this);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(current, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The current page was dismissed by a tap: the next page follows, or the guide ends.
     */
    void onPageDismissed() {
        detach();
        if (pageIndex + 1 < pages.size()) {
            showPage(pageIndex + 1);
        }
    }

    public boolean isShowing() {
        return current != null;
    }

    /**
     * Takes the guide off the screen, whichever page is showing.
     */
    public void remove() {
        detach();
    }

    private void detach() {
        GuideLayout layout = current;
        current = null;
        if (layout != null && layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
    }

    /**
     * Forgets that this guide's label was shown, so show() shows it again.
     */
    public void resetLabel() {
        resetLabel(label);
    }

    public void resetLabel(String label) {
        prefs().edit().remove(label).apply();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
