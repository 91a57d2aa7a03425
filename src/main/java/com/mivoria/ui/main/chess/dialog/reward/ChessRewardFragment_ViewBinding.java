/*
 * Wires ChessRewardFragment's annotated fields and click handlers to the inflated dialog layout,
 * and undoes that wiring in unbind. Every view is looked up as required except layout_cool, which
 * may be absent, matching the @Optional handler. Each click listener is a
 * DebouncingOnClickListener that forwards to the matching fragment method.
 */
package com.mivoria.ui.main.chess.dialog.reward;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoria.ui.main.chess.dialog.DoubleSelectView;

import scratch.spin.raffle.luckyone.win.R;

public class ChessRewardFragment_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the fragment's fields; null after unbinding.
     */
    private ChessRewardFragment target;

    private View viewClose;
    private View viewThanks;
    private View viewCool;

    public ChessRewardFragment_ViewBinding(final ChessRewardFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from the layout or the view is not of
        // the given class, so the layout must keep all these ids.
        target.mRewardIconView = Utils.findRequiredViewAsType(source, R.id
                        .imageView_reward_type,
                "field 'mRewardIconView'", ImageView.class);
        target.mRewardValView = Utils.findRequiredViewAsType(source, R.id
                        .textView_reward_content,
                "field 'mRewardValView'", TextView.class);
        target.mSelectView = Utils.findRequiredViewAsType(source, R.id
                        .view_multiple_selector,
                "field 'mSelectView'", DoubleSelectView.class);
        // The close and thanks views are kept both in the fragment field and in a local field, so
        // unbind can still detach their listeners after the fragment fields are cleared.
        viewClose = target.mCloseView = Utils.findRequiredView(source, R.id.imageView_close,
                "field 'mCloseView'");
        viewClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        viewThanks = target.mThankView = Utils.findRequiredView(source, R.id.textView_thanks,
                "field 'mThankView'");
        viewThanks.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onThankExitClick();
            }
        });
        target.mButtonIcon = Utils.findRequiredView(source, R.id.imageView_watch, "field 'mButtonIcon'");
        target.mButtonText = Utils.findRequiredViewAsType(source, R.id.textView_button, "field 'mButtonText'",
                TextView.class);
        target.mGlowLight = Utils.findRequiredView(source, R.id.imageView_light, "field 'mGlowLight'");

        // A plain lookup is used so that a layout without layout_cool still binds; in that case
        // onButtonClick is never wired and viewCool stays null.
        View coolView = source.findViewById(R.id.layout_cool);
        if (coolView != null) {
            viewCool = coolView;
            viewCool.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onButtonClick();
                }
            });
        }
    }

    @Override
    public void unbind() {
        ChessRewardFragment target = this.target;
        // A second call does nothing, because the target is cleared before the fields.
        if (target == null) {
            return;
        }
        this.target = null;

        // Only view fields are cleared; the fragment's glowAnimator and strategy are left to
        // onDestroyView.
        target.mRewardIconView = null;
        target.mRewardValView = null;
        target.mSelectView = null;
        target.mCloseView = null;
        target.mThankView = null;
        target.mButtonIcon = null;
        target.mButtonText = null;
        target.mGlowLight = null;

        viewClose.setOnClickListener(null);
        viewClose = null;
        viewThanks.setOnClickListener(null);
        viewThanks = null;
        // The null check mirrors the optional lookup in the constructor.
        if (viewCool != null) {
            viewCool.setOnClickListener(null);
            viewCool = null;
        }
    }
}
