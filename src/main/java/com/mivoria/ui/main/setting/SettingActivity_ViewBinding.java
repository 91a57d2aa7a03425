/*
 * Wires SettingActivity's three view fields and four click handlers to the inflated layout. Fields
 * use required lookups that throw when missing, while click targets use plain findViewById and are
 * skipped when absent, matching the @Optional marks on the handlers. Each listener is a
 * DebouncingOnClickListener that forwards to the activity method. The found views are kept in
 * fields, and unbind() clears only the target.
 */
package com.mivoria.ui.main.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View backView;
    private View termsView;
    private View privacyView;
    private View reminderView;

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        target.tv_versionId = Utils.findRequiredViewAsType(source, R.id.tv_versionId, "field 'tv_versionId'", TextView.class);
        target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
        // Looked up as a plain View, since the activity only sets its selected state.
        target.mReminderSwitchView = Utils.findRequiredView(source, R.id.view_setting_reminder_switch, "field 'mReminderSwitchView'");
        // Reused for each optional lookup; a null result leaves the matching field null and that
        // row without a listener.
        View view;
        view = source.findViewById(R.id.iv_back);
        if (view != null) {
            backView = view;
            // Debouncing drops a click that arrives right after one was handled, so a quick double
            // tap on a row opens InnerWebActivity once or flips the reminder once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onBackClick();
                }
            });
        }
        view = source.findViewById(R.id.ll_TermsofService);
        if (view != null) {
            termsView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onTermsOfServiceClick();
                }
            });
        }
        view = source.findViewById(R.id.ll_PrivacyPolicy);
        if (view != null) {
            privacyView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onPrivacyPolicyClick();
                }
            });
        }
        view = source.findViewById(R.id.ll_settings_reminder_container);
        if (view != null) {
            reminderView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onTaskReminderClick();
                }
            });
        }
    }

    @Override
    public void unbind() {
        target = null;
    }
}
