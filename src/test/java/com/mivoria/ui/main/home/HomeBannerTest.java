package com.mivoria.ui.main.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.mivoria.data.DataTestApplication;
import com.mivoria.ui.main.MainStateHolder;
import com.mivoria.ui.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J5: the home banner's shortcut tiles. Paid-channel users get five of them; everyone else gets
 * none, and the home tab must still come up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class HomeBannerTest {

    private View homeView() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        return LayoutInflater.from(activity).inflate(R.layout.fragment_home2, null, false);
    }

    @Test
    public void paidUsersGetFiveShortcutsAndSpinOpensTheWheelTab() throws Exception {
        MainTestSupport.setPaidChannel(true);
        BannerPagerAdapter adapter = new BannerPagerAdapter(new HomeFragment());
        int[] types = new int[adapter.getCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItem(i).type;
        }
        // Dice, slot, snatch, daily sign-in, spin.
        assertArrayEquals(new int[]{5, 6, 3, 2, 1}, types);

        adapter.getItem(4).onClick(new View(RuntimeEnvironment.getApplication()));
        MainTestSupport.runUntil(() -> Integer.valueOf(1).equals(MainStateHolder.getInstance().getSelectedTab().getValue()));
        assertEquals(Integer.valueOf(1), MainStateHolder.getInstance().getSelectedTab().getValue());
    }

    @Test
    public void organicUsersGetNoShortcutsAndTheHomeTabStillComesUp() {
        MainTestSupport.setPaidChannel(false);
        View root = homeView();
        HomeBannerFragment banner = new HomeBannerFragment();
        banner.attachTo(new HomeFragment());
        // Reported the first tile's type before looking, which threw on an empty list.
        banner.click(root);

        assertEquals(0, ((ViewPager) root.findViewById(R.id.scratch_banner)).getAdapter().getCount());
        assertEquals(0, ((LinearLayout) root.findViewById(R.id.banner_indicator_container)).getChildCount());
    }
}
