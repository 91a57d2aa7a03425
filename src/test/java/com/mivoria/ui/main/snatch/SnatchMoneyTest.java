package com.mivoria.ui.main.snatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.db.model.ItemRecord;
import com.mivoria.data.model.UserInfo;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.snatch.dialog.SnatchBoxDialog;
import com.mivoria.ui.main.snatch.state.Energy;
import com.mivoria.ui.main.snatch.state.SnatchMoneyHelper;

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
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J10: ten buddies are dealt when the player's data arrives; snatching one opens a box, costs 20
 * of the 100 energy and marks that buddy snatched; spent energy comes back one point every five
 * minutes.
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
}
