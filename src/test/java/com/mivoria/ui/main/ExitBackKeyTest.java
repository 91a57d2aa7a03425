package com.mivoria.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.db.LuckyDatabase;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.snatch.dialog.SnatchMoneyGuideDialog;
import com.mivoria.util.CenteredImageSpan;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J28: Back on the main screen offers paid-channel users a retention dialog; users who never get
 * that dialog leave the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class ExitBackKeyTest {

    private ActivityController<MainActivity> controller;

    /**
     * The screen observes process-wide holders: end it so later tests start clean. The Snatch tab
     * dealt buddies into the process-wide database: clear them too.
     */
    @After
    public void endScreen() throws InterruptedException {
        controller.pause().stop().destroy();
        Thread clear = new Thread(() -> LuckyDatabase.getInstance().buddyDao().deleteAll());
        clear.start();
        clear.join();
    }


    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Waits for the last choice's dialog to go, presses Back and returns the new dialog once shown. */
    private static SnatchMoneyGuideDialog backForSnatchDialog(MainActivity activity) throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = SnatchMoneyGuideDialog.class.getName();
        MainTestSupport.runUntil(() -> fm.findFragmentByTag(tag) == null);
        pressBack(activity);
        MainTestSupport.runUntil(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        assertNotNull(fm.findFragmentByTag(tag));
        return (SnatchMoneyGuideDialog) fm.findFragmentByTag(tag);
    }

    /** With the player's data loaded the dialog shows the currency icon; close stays, play opens Snatch, exit leaves. */
    @Test
    public void paidUsersGetTheSnatchRetentionDialogAndEachChoiceActs() throws Exception {
        // The home card's dialogs turn their lights forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        StandInServer.start();
        MainTestSupport.setPaidChannel(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The app's start chain, which the test application skips, loads the player's data.
        UserInfoManager.getInstance().refreshUserInfo();
        MainTestSupport.runUntil(() -> UserInfoManager.getInstance().getUserInfo().getValue() != null);

        SnatchMoneyGuideDialog dialog = backForSnatchDialog(activity);
        TextView content = dialog.requireView().findViewById(R.id.textView_snatchMoneyDlg_content);
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), CenteredImageSpan.class).length);
        dialog.requireView().findViewById(R.id.imageView_snatchMoneyDlg_close).performClick();
        MainTestSupport.runUntil(() -> !dialog.isAdded());
        assertFalse(dialog.isAdded());
        assertFalse(activity.isFinishing());

        backForSnatchDialog(activity).requireView().findViewById(R.id.textView_snatchMoneyDlg_play).performClick();
        MainTestSupport.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("tag-6") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag-6").isVisible());

        ((BottomNavigationBar) activity.findViewById(R.id.tab_layout)).selectTab(0);
        backForSnatchDialog(activity).requireView().findViewById(R.id.textView_snatchMoneyDlg_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A guide brought back with the recreated screen (a rotation) has lost its listener; its close still closes it. */
    @Test
    public void theGuideBroughtBackByARecreatedScreenStillCloses() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandInServer.start();
        MainTestSupport.setPaidChannel(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        backForSnatchDialog(controller.get());

        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        FragmentManager fm = controller.get().getSupportFragmentManager();
        String tag = SnatchMoneyGuideDialog.class.getName();
        MainTestSupport.runUntil(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        fm.findFragmentByTag(tag).requireView().findViewById(R.id.imageView_snatchMoneyDlg_close).performClick();
        MainTestSupport.runUntil(() -> fm.findFragmentByTag(tag) == null);
        assertNull(fm.findFragmentByTag(tag));
        assertFalse(controller.get().isFinishing());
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
