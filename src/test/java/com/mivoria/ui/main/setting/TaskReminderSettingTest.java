package com.mivoria.ui.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.config2.PrefsHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import scratch.spin.raffle.luckyone.win.R;

/** J26: the task-reminder switch in Settings is the one the mission reminders read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class TaskReminderSettingTest {

    @Test
    public void tappingTheReminderRowTurnsRemindersOffAndOn() {
        // Starts with reminders on, so the switch must open selected.
        PrefsHub.getDailyMissionPrefs().setTaskReminderOn(true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = activity.findViewById(R.id.ll_settings_reminder_container);
        View switchView = activity.findViewById(R.id.view_setting_reminder_switch);
        assertTrue(switchView.isSelected());

        // One tap flips both the stored preference and the switch's selected state.
        row.performClick();
        assertFalse(PrefsHub.getDailyMissionPrefs().isTaskReminderOn());
        assertFalse(switchView.isSelected());

        // ButterKnife lets the next click through once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        row.performClick();
        assertTrue(PrefsHub.getDailyMissionPrefs().isTaskReminderOn());
        assertTrue(switchView.isSelected());
    }

    @Test
    public void theTermsPageFromSettingsLoadsOverHttps() {
        // Let ButterKnife's click guard re-open before the tap, and again after it.
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_TermsofService).performClick();
        // The tap's started intent is read from the shadow and must name InnerWebActivity as its
        // target.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(InnerWebActivity.class.getName(), opened.getComponent().getClassName());

        InnerWebActivity page = Robolectric.buildActivity(InnerWebActivity.class, opened).setup().get();
        // The WebView is the first child of webview_layout; its last loaded URL is read from the
        // shadow.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.webview_layout)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
