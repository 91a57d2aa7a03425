package com.mivoria.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.mivoria.data.DataTestApplication;
import com.mivoria.ui.main.snatch.dialog.SnatchMoneyGuideDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J28: Back on the main screen offers paid-channel users a retention dialog; users who never get
 * that dialog leave the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class ExitBackKeyTest {

    private ActivityController<MainActivity> controller;

    /** The screen observes process-wide holders: end it so later tests start clean. */
    @After
    public void endScreen() {
        controller.pause().stop().destroy();
    }


    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void paidUsersGetTheSnatchRetentionDialog() throws Exception {
        MainTestSupport.setPaidChannel(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        pressBack(activity);
        MainTestSupport.runUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(SnatchMoneyGuideDialog.class.getName()) != null);

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SnatchMoneyGuideDialog.class.getName()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void organicUsersLeaveWithBack() {
        MainTestSupport.setPaidChannel(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        pressBack(activity);

        assertTrue(activity.isFinishing());
    }
}
