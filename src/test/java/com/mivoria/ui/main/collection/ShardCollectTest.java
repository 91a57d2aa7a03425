package com.mivoria.ui.main.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.ui.dialog.AwardMissedDialog;
import com.mivoria.ui.dialog.CollectionDialog;
import com.mivoria.ui.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J13: won shards are saved towards the gift card the shop lists first (sequence 4, 10 shards on
 * the stand-in server) and the shard dialog shows how many were added and the progress; a win
 * that would take the saved shards past the exchange limit shows the "collect limit" message and
 * saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class ShardCollectTest {

    private FragmentManager manager;

    @Before
    public void setUp() throws Exception {
        // The dialogs turn their lights forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        StandInServer.start();
        MainTestSupport.setPaidChannel(true);
        CollectionHelper.getInstance().loadData();
        MainTestSupport.runUntil(() -> CollectionHelper.getInstance().getFirstAwardLive().getValue() != null);
        assertNotNull(CollectionHelper.getInstance().getFirstAwardLive().getValue());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        manager = controller.setup().get().getSupportFragmentManager();
        PrefsHub.getCollectPrefs().resetPieceCount(4);
    }

    private CollectionDialog findCollectionDialog() {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CollectionDialog) {
                return (CollectionDialog) fragment;
            }
        }
        return null;
    }

    private AwardMissedDialog findLimitDialog() {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof AwardMissedDialog) {
                return (AwardMissedDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void wonShardsAreSavedAndTheDialogShowsTheProgress() {
        new CollectDialogLauncher().setProductIndex(2).launch(manager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(2, PrefsHub.getCollectPrefs().getCount(4));
        CollectionDialog dialog = findCollectionDialog();
        assertNotNull(dialog);
        TextView added = dialog.requireView().findViewById(R.id.number);
        TextView progress = dialog.requireView().findViewById(R.id.textView_collectionDlg_progress);
        assertEquals("x 2", added.getText().toString());
        assertEquals("2/10", progress.getText().toString());
    }

    @Test
    public void aWinPastTheExchangeLimitShowsTheLimitMessageInstead() {
        // The limit is the card's 10 shards less 3: with 6 saved, 2 more would pass it.
        PrefsHub.getCollectPrefs().addPieceCount(4, 6);
        new CollectDialogLauncher().setProductIndex(2).launch(manager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(6, PrefsHub.getCollectPrefs().getCount(4));
        assertNull(findCollectionDialog());
        AwardMissedDialog limit = findLimitDialog();
        assertNotNull(limit);
        assertEquals(limit.requireContext().getString(R.string.piece_collect_limit), limit.getTextArg());
    }
}
