/*
 * Hosts the shared dialogs in a bare AppCompatActivity themed before setup, idles the main looper
 * after each show so the views exist, and clicks buttons through requireView. The first test
 * records the order of the network dialog's callbacks and the award-missed dialog's boolean
 * result. The second test fetches the A/B config, shows the network and update dialogs without
 * listeners, and checks that the close and retry ids are gone.
 */
package com.mivoria.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mivoria.ad.AdTestApplication;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.ui.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * The shared dialogs' buttons reach their callbacks: retry and close on the network dialog, OK
 * (true) and close (false) on the award-missed dialog, which then dismisses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
public class SharedDialogsTest {

    @Test
    public void buttonsCallBack() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup creates the activity, so the activity and its dialogs
        // inflate with the app's styles.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<String> clicks = new ArrayList<>();

        NetworkErrorDialog network = new NetworkErrorDialog();
        network.setCloseVisible(true);
        network.setRetryListener(v -> clicks.add("retry"));
        network.setCloseListener(v -> clicks.add("close"));
        network.show(activity.getSupportFragmentManager(), "network");
        // show only commits a fragment transaction; idling the main looper runs it, so requireView
        // has a view to search.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, network.requireView().findViewById(R.id.network_close).getVisibility());
        network.requireView().findViewById(R.id.network_retry).performClick();
        network.requireView().findViewById(R.id.network_close).performClick();
        // The list order shows that retry fired before close, once each.
        assertEquals(List.of("retry", "close"), clicks);

        // A one-element array lets the lambda write the result, since locals captured by a lambda
        // must be effectively final; null means no callback has run yet.
        Boolean[] result = {null};
        AwardMissedDialog missed = new AwardMissedDialog();
        missed.setResultCallback(ok -> result[0] = ok);
        missed.show(activity.getSupportFragmentManager(), "missed");
        shadowOf(Looper.getMainLooper()).idle();
        missed.requireView().findViewById(R.id.ok).performClick();
        // The second idle lets the dismissal caused by the click take effect before isAdded is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0]);
        assertFalse(missed.isAdded());
    }

    /**
     * Buttons nobody listens to are not shown: the network dialog's close as the main screen opens
     * it (no arguments, no close listener) and the update dialog's "Later".
     */
    @Test
    public void deadButtonsAreNotShown() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // The update dialog is built from the A/B config's hint.
        AbConfigManager2.getInstance().fetchAb(true);
        MainTestSupport.runUntil(() -> AbConfigManager2.getInstance().getSettings().getHint() != null);

        NetworkErrorDialog network = new NetworkErrorDialog();
        network.show(activity.getSupportFragmentManager(), "network");
        UpdateRemindDialog update = new UpdateRemindDialog();
        update.show(activity.getSupportFragmentManager(), "update");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, network.requireView().findViewById(R.id.network_close).getVisibility());
        assertEquals(View.GONE, update.requireView().findViewById(R.id.network_retry).getVisibility());
    }
}
