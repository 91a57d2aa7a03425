/*
 * Checks the home banner's shortcut tiles under Robolectric. Each test sets the paid-channel flag
 * before building the adapter or fragment, because the tile list is built from it. Paid users get
 * a fixed list of five tiles, and tapping the spin tile switches the main screen's selected tab.
 * Organic users get an empty pager with no indicator dots. The slot tile's title puts its icons
 * only over placeholder characters, never over the prize's digits.
 */
package com.mivoria.ui.main.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.event.CurrencyManager;
import com.mivoria.ui.main.MainStateHolder;
import com.mivoria.ui.main.MainTestSupport;

import org.junit.Before;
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

    @Before
    public void setUp() throws Exception {
        // The slot tile asks the stand-in server for the currency rate.
        StandInServer.start();
    }

    /**
     * Builds a themed activity only to inflate fragment_home2, so the tests get its pager and
     * indicator container; with a null parent and attachToRoot false, the view is never added to
     * the activity's content.
     */
    private View homeView() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so it is already in force when the activity is created and
        // the layout is inflated against it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        return LayoutInflater.from(activity).inflate(R.layout.fragment_home2, null, false);
    }

    @Test
    public void paidUsersGetFiveShortcutsAndSpinOpensTheWheelTab() throws Exception {
        MainTestSupport.setPaidChannel(true);
        BannerPagerAdapter adapter = new BannerPagerAdapter(new HomeFragment());
        // One entry per adapter page, read in page order, so the assertion below checks both the
        // tile count and the tile order.
        int[] types = new int[adapter.getCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItem(i).type;
        }
        // Dice, slot, snatch, daily sign-in, spin.
        assertArrayEquals(new int[]{5, 6, 3, 2, 1}, types);

        // Item 4 is the fifth tile, type 1 (spin); a bare View on the application context serves
        // as the click source.
        adapter.getItem(4).onClick(new View(RuntimeEnvironment.getApplication()));
        // The tab change is waited for before asserting, so a posted update is seen as well as an
        // immediate one.
        MainTestSupport.runUntil(() -> Integer.valueOf(1).equals(MainStateHolder.getInstance().getSelectedTab().getValue()));
        assertEquals(Integer.valueOf(1), MainStateHolder.getInstance().getSelectedTab().getValue());
    }

    @Test
    public void organicUsersGetNoShortcutsAndTheHomeTabStillComesUp() {
        // The flag must be false before the fragment and its tiles are created.
        MainTestSupport.setPaidChannel(false);
        View root = homeView();
        HomeBannerFragment banner = new HomeBannerFragment();
        banner.attachTo(new HomeFragment());
        // Reported the first tile's type before looking, which threw on an empty list.
        banner.click(root);

        // Both the pager's adapter and the dot container must be empty: zero pages and zero
        // indicators.
        assertEquals(0, ((ViewPager) root.findViewById(R.id.scratch_banner)).getAdapter().getCount());
        assertEquals(0, ((LinearLayout) root.findViewById(R.id.banner_indicator_container)).getChildCount());
    }

    @Test
    public void theSlotTilesCurrencyIconCoversNoDigitOfThePrize() throws Exception {
        MainTestSupport.setPaidChannel(true);
        BannerPagerAdapter adapter = new BannerPagerAdapter(new HomeFragment());
        // Page 1 is instantiated only after the rate is set, so its title is built with the
        // currency already known.
        MainTestSupport.runUntil(() -> CurrencyManager.getInstance().getCurrencyLiveData().getValue() != null);
        ViewPager pager = homeView().findViewById(R.id.scratch_banner);
        // Position 1 is the slot tile, type 6 in the paid order.
        View slotPage = (View) adapter.instantiateItem(pager, 1);

        Spanned title = (Spanned) ((TextView) slotPage.findViewById(R.id.textView_home_banner_title)).getText();
        ImageSpan[] icons = title.getSpans(0, title.length(), ImageSpan.class);
        // Three slot icons and the currency icon; each stands in for a placeholder, never a digit.
        assertEquals(4, icons.length);
        for (ImageSpan icon : icons) {
            // The character at the span's start is the one the image replaces; the whole title is
            // the failure message, so a covered digit shows in context.
            char covered = title.charAt(title.getSpanStart(icon));
            assertFalse(title.toString(), Character.isDigit(covered));
        }
    }
}
