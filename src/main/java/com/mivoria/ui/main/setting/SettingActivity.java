/*
 * Settings screen with a version label, an underlined email text and a reminder toggle, plus rows
 * that open InnerWebActivity for terms (type 1) or privacy (type 2). The toggle state lives in the
 * daily mission prefs, and the view's selected flag mirrors it on create and after each click.
 */
package com.mivoria.ui.main.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.ui.base.OrientationFixActivity;
import com.mivoria.util.ActivityLauncher;

import scratch.spin.raffle.luckyone.win.R;

public class SettingActivity extends OrientationFixActivity {
    @BindView(R.id.tv_versionId)
    TextView tv_versionId;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.view_setting_reminder_switch)
    View mReminderSwitchView;

    public static void start(Context context) {
        ActivityLauncher.launch(context, new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // setFlags replaces all paint flags with the underline flag alone, so any other flags set
        // before are cleared.
        tv_email.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The version label is the app name plus a fixed suffix, not read from the package.
        String versionName = getApplicationContext().getString(R.string.app_name) + " V1.13.1";
        tv_versionId.setText(versionName);
        // Read once here; afterwards onTaskReminderClick keeps the stored value and the view's
        // selected state in step.
        boolean isOn = PrefsHub.getDailyMissionPrefs().isTaskReminderOn();
        mReminderSwitchView.setSelected(isOn);
    }

    @OnClick(R.id.iv_back)
    @Optional
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.ll_TermsofService)
    @Optional
    void onTermsOfServiceClick() {
        InnerWebActivity.start(this, 1);
    }

    @OnClick(R.id.ll_PrivacyPolicy)
    @Optional
    void onPrivacyPolicyClick() {
        InnerWebActivity.start(this, 2);
    }

    @OnClick(R.id.ll_settings_reminder_container)
    @Optional
    void onTaskReminderClick() {
        // The stored value, not the view's state, is read and flipped, then saved before the view
        // is updated.
        final boolean isOn = !PrefsHub.getDailyMissionPrefs().isTaskReminderOn();
        PrefsHub.getDailyMissionPrefs().setTaskReminderOn(isOn);
        mReminderSwitchView.setSelected(isOn);
        if (!isOn) {
            // Only switching the reminder off is reported; switching it on records nothing.
            LuckyStatistics.missionReminderClose();
        }
    }
}
