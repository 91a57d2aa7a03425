/*
 * Binds the four views InnerWebActivity uses by id and type. unbind() only drops the reference to
 * the activity; the views stay assigned on it.
 */
package com.mivoria.ui.main.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

public class InnerWebActivity_ViewBinding implements Unbinder {
    private InnerWebActivity target;

    public InnerWebActivity_ViewBinding(InnerWebActivity target, View source) {
        this.target = target;

        // Each lookup throws, quoting the field description, if the id is missing or the view has
        // another type, so a layout lacking any of these fails during ButterKnife.bind.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.pg_loading, "field 'mProgress'", ProgressBar.class);
        target.mWebViewLayout = Utils.findRequiredViewAsType(source, R.id.webview_layout, "field 'mWebViewLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
