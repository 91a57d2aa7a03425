/*
 * Null-tolerant visibility shortcuts. setVisible hides a view with INVISIBLE, so it keeps its
 * layout space, while setGone removes it from layout with GONE. A null view is skipped.
 */
package com.mivoria.util;

import android.view.View;

/**
 * 控件显隐的简写
 */
public class ViewUtil {

    /**
     * visible为false时设为INVISIBLE，仍占位
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * gone为true时设为GONE，否则VISIBLE
     */
    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }
}
