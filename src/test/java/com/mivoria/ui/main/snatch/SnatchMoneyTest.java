package com.mivoria.ui.main.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.db.model.ItemRecord;
import com.mivoria.data.model.UserInfo;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.snatch.dialog.RestoreEnergyDialog;
import com.mivoria.ui.main.snatch.dialog.SnatchBoxDialog;
import com.mivoria.ui.main.snatch.state.Energy;
import com.mivoria.ui.main.snatch.state.SnatchMoneyHelper;
import com.mivoria.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J10: ten buddies are dealt when the player's data arrives; snatching one opens a box, costs 20
 * of the 100 energy and marks that buddy snatched; spent energy comes back one point every five
 * minutes. The screen lists every buddy, and snatching five in a row spends all the energy, so the
 * next one offers the restore-energy dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class SnatchMoneyTest {

    private SnatchMoneyHelper helper;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // The dialogs turn their lights forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        StandInServer.start();
        MainTestSupport.setPaidChannel(true);
        // As at app start, the helper is made before the player's data arrives: a fresh helper (the
        // process-wide one may come from an earlier test) and no user yet.
        Field instance = SnatchMoneyHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ((MutableLiveData<UserInfo>) UserInfoManager.getInstance().getUserInfo()).setValue(null);
        helper = SnatchMoneyHelper.getInstance();
        UserInfoManager.getInstance().refreshUserInfo();
        MainTestSupport.runUntil(() -> helper.getEnergyLiveData().getValue() != null
                && helper.getBuddyListLiveData().getValue() != null
                && helper.getSnatchMoneyEventLiveData().getValue() != null);
    }

    private static ItemRecord findBuddy(List<ItemRecord> buddies, String label) {
        for (ItemRecord buddy : buddies) {
            if (label.equals(buddy.getLabel())) {
                return buddy;
            }
        }
        return null;
    }

    @Test
    public void snatchingABuddyCostsTwentyEnergyAndMarksTheBuddy() throws Exception {
        List<ItemRecord> buddies = helper.getBuddyListLiveData().getValue();
        assertNotNull(buddies);
        assertEquals(10, buddies.size());
        Energy energy = helper.getEnergyLiveData().getValue();
        assertNotNull(energy);
        int before = energy.getEnergy();
        ItemRecord buddy = null;
        for (ItemRecord candidate : buddies) {
            if (!candidate.isEnabled()) {
                buddy = candidate;
                break;
            }
        }
        assertNotNull(buddy);
        assertTrue(energy.canSpend(20));

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        ActivityItem event = helper.getSnatchMoneyEventLiveData().getValue();
        SnatchBoxDialog.show(activity.getSupportFragmentManager(), buddy, event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SnatchBoxDialog dialog = (SnatchBoxDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(SnatchBoxDialog.class.getName());
        assertNotNull(dialog);

        // A tap on the first box.
        dialog.onBoxClick(null, 0);
        String label = buddy.getLabel();
        MainTestSupport.runUntil(() -> {
            ItemRecord snatched = findBuddy(helper.getBuddyListLiveData().getValue(), label);
            return snatched != null && snatched.isEnabled();
        });

        assertEquals(before - 20, helper.getEnergyLiveData().getValue().getEnergy());
        ItemRecord snatched = findBuddy(helper.getBuddyListLiveData().getValue(), label);
        assertNotNull(snatched);
        assertTrue(snatched.isEnabled());
    }

    @Test
    public void spentEnergyComesBackOnePointEveryFiveMinutes() {
        Energy energy = helper.getEnergyLiveData().getValue();
        assertNotNull(energy);
        if (!energy.isFull()) {
            energy.addEnergy(energy.getMaxEnergy());
        }
        energy.spend(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(80, helper.getEnergyLiveData().getValue().getEnergy());
        assertFalse(helper.getEnergyLiveData().getValue().isFull());

        // Twelve minutes later two points are back; the two minutes past the last point still
        // count towards the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
        helper.refreshEnergy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(82, helper.getEnergyLiveData().getValue().getEnergy());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        helper.refreshEnergy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(83, helper.getEnergyLiveData().getValue().getEnergy());
    }

    @Test
    public void everyBuddyIsListedAndFiveSnatchesSpendAllTheEnergy() throws Exception {
        Energy energy = helper.getEnergyLiveData().getValue();
        energy.addEnergy(energy.getMaxEnergy());
        // As at app start, no tap yet: the double-tap guard's last tap may come from an earlier test.
        Field lastTap = TimeUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L);
        // the screen waits for the currency its rows show the buddies' cash in
        MainTestSupport.runUntil(() -> helper.getRewardLiveData().getValue() != null);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        SnatchMoneyFragment fragment = new SnatchMoneyFragment();
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView_snatchMoney_buddy_list);
        MainTestSupport.runUntil(() -> list.getChildCount() == 10);
        assertEquals(10, list.getChildCount());

        // the buddies not snatched yet (an earlier test may have snatched some)
        List<Integer> free = new ArrayList<>();
        for (int row = 0; row < 10; row++) {
            if (button(list, row).getText().toString().equals(activity.getString(R.string.snatch))) {
                free.add(row);
            }
        }
        assertTrue(free.size() >= 6);
        for (int row : free.subList(0, 5)) {
            // a tap on the row's button, a box, then OK on the reward, each past the double-tap guard
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            button(list, row).performClick();
            MainTestSupport.runUntil(() -> manager.findFragmentByTag(SnatchBoxDialog.class.getName()) != null);
            SnatchBoxDialog box = (SnatchBoxDialog) manager.findFragmentByTag(SnatchBoxDialog.class.getName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            box.requireView().findViewById(R.id.view_snatchDlg_box_wood).performClick();
            MainTestSupport.runUntil(() -> findReward(manager) != null);
            findReward(manager).requireView().findViewById(R.id.textView_rewardDlg_normal_ok).performClick();
            // the list is drawn again: the row shows its buddy snatched
            MainTestSupport.runUntil(() -> findReward(manager) == null && button(list, row).getText().toString()
                    .equals(activity.getString(R.string.snatched)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button(list, free.get(5)).performClick();
        MainTestSupport.runUntil(() -> manager.findFragmentByTag(DialogFragment.class.getName()) != null);

        assertEquals(0, helper.getEnergyLiveData().getValue().getEnergy());
        assertTrue(manager.findFragmentByTag(DialogFragment.class.getName()) instanceof RestoreEnergyDialog);
        // each reward refreshed the player's data: let the last refresh finish before the screen ends
        MainTestSupport.runUntil(() -> Boolean.FALSE.equals(UserInfoManager.getInstance().getLoading().getValue()));
        controller.pause().stop().destroy();
    }

    @Test
    public void aTapOnAnotherBoxAfterTheRevealSendsNoSecondClaim() throws Exception {
        Energy energy = helper.getEnergyLiveData().getValue();
        energy.addEnergy(energy.getMaxEnergy());
        ItemRecord buddy = null;
        for (ItemRecord candidate : helper.getBuddyListLiveData().getValue()) {
            if (!candidate.isEnabled()) {
                buddy = candidate;
            }
        }
        assertNotNull(buddy);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentManager manager = controller.setup().get().getSupportFragmentManager();
        SnatchBoxDialog.show(manager, buddy, helper.getSnatchMoneyEventLiveData().getValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View boxes = ((SnatchBoxDialog) manager.findFragmentByTag(SnatchBoxDialog.class.getName())).requireView();
        boxes.findViewById(R.id.view_snatchDlg_box_wood).performClick();
        // the wood box has opened and shows its reward; the other two are still closed
        View result = boxes.findViewById(R.id.view_snatchDlg_box_wood).findViewById(R.id.textView_boxAnimView_result);
        MainTestSupport.runUntil(() -> result.getVisibility() == View.VISIBLE);
        boxes.findViewById(R.id.view_snatchDlg_box_silver).performClick();
        MainTestSupport.runUntil(() -> findReward(manager) != null);
        StandInServer.settle();

        assertEquals(energy.getMaxEnergy() - 20, helper.getEnergyLiveData().getValue().getEnergy());
        MainTestSupport.runUntil(() -> Boolean.FALSE.equals(UserInfoManager.getInstance().getLoading().getValue()));
        controller.pause().stop().destroy();
    }

    private static TextView button(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.textView_buddyList_button);
    }

    private static RewardDialogFragment findReward(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof RewardDialogFragment) {
                return (RewardDialogFragment) fragment;
            }
        }
        return null;
    }
}
