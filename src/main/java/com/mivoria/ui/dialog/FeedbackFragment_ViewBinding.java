/*
 * Binds FeedbackFragment's annotated views for ButterKnife. The constructor stores the three check
 * boxes and the submit view in the fragment and attaches debouncing click listeners that call
 * onSubmitClick, onCloseClick and onCancelClick. The submit, close and cancel views are kept only
 * so that unbind can detach their listeners. unbind clears the fields and listeners once; a second
 * call throws.
 */
package com.mivoria.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
    private FeedbackFragment target;

    private View submitView;
    private View closeView;
    private View cancelView;

    public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
        this.target = target;

        target.mCheckBox1 = Utils.findRequiredViewAsType(source, R.id.checkBox_reason1, "field 'mCheckBox1'", CheckBox.class);
        target.mCheckBox2 = Utils.findRequiredViewAsType(source, R.id.checkBox_reason2, "field 'mCheckBox2'", CheckBox.class);
        target.mCheckBox3 = Utils.findRequiredViewAsType(source, R.id.checkBox_reason3, "field 'mCheckBox3'", CheckBox.class);
        // The submit view is both a field and a click target, so it is looked up once and then
        // cast to TextView.
        View view = Utils.findRequiredView(source, R.id.textView_submit, "field 'mSubmit' and method 'onSubmitClick'");
        target.mSubmit = Utils.castView(view, R.id.textView_submit, "field 'mSubmit'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmitClick();
            }
        });
        // The close and cancel views only get click listeners; the fragment has no fields for
        // them.
        view = Utils.findRequiredView(source, R.id.imageView_close, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.textView_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackFragment target = this.target;
        // target is nulled just below, so this check allows unbind to run only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCheckBox1 = null;
        target.mCheckBox2 = null;
        target.mCheckBox3 = null;
        target.mSubmit = null;

        // Detaching each listener drops its reference to the fragment.
        submitView.setOnClickListener(null);
        submitView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
