package com.mivoria.ui.main.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.Product;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.dialog.AwardMissedDialog;
import com.mivoria.ui.dialog.CollectionDialog;
import com.mivoria.ui.main.MainActivity;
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
 * saves nothing. The float entrance and the drawer's item open the collection screen, which shows
 * the marquee's rewards, the saved shards and the gift card to exchange them for.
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

    @Test
    public void bothEntrancesOpenTheCollectionWithItsMarqueeAndShards() throws Exception {
        // the player's data, which the app's start-up chain loads
        UserInfoManager.getInstance().refreshUserInfo();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = main.get();
        View entrance = home.findViewById(R.id.frameLayout_float_collect_entrance);
        MainTestSupport.runUntil(() -> entrance.getVisibility() == View.VISIBLE);
        entrance.performClick();
        Intent fromFloat = shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.ll_collection).performClick();
        Intent fromDrawer = shadowOf(home).getNextStartedActivity();

        Product card = CollectionHelper.getInstance().getFirstAwardLive().getValue();
        for (Intent intent : new Intent[]{fromFloat, fromDrawer}) {
            assertEquals(CollectionActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<CollectionActivity> controller = Robolectric.buildActivity(CollectionActivity.class, intent).setup();
            CollectionActivity collection = controller.get();
            TextView reward = collection.mMarqueeView.getChildAt(0).findViewById(R.id.textView_marqueeItem_desc);
            MainTestSupport.runUntil(() -> reward.length() > 0);

            assertTrue(reward.getText().toString().startsWith("x"));
            assertEquals(card.getName(), ((TextView) collection.findViewById(R.id.textView_pieceTask_title)).getText().toString());
            assertEquals("0/10", ((TextView) collection.findViewById(R.id.textView_pieceTask_progress)).getText().toString());
            assertEquals(collection.getString(R.string.redeem),
                    ((TextView) collection.findViewById(R.id.textView_pieceTask_btn)).getText().toString());
            controller.pause().stop().destroy();
        }
        // the refresh of the player's data ends before the screens do
        MainTestSupport.runUntil(() -> Boolean.FALSE.equals(UserInfoManager.getInstance().getLoading().getValue()));
        main.pause().stop().destroy();
    }
}
