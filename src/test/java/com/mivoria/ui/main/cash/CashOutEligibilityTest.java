/*
 * Opens CashOutActivity in three ways and inspects the fragments it hosts. With cash-out type 1,
 * it clicks the first product while the user has no cash and expects a single alert titled with
 * the not-reached string. Through startRedeem, it compares each laid-out row's price text with the
 * view model's product at the same index. Through start with a product's string, it expects type 3
 * in the intent and a CashFormatFragment in the activity.
 */
package com.mivoria.ui.main.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.model.Product;
import com.mivoria.ui.dialog.TitleDialogFragment;
import com.mivoria.ui.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J17/J18: the cash-out list checks the balance; the redeem list prices its token products in
 * dollars at the A/B config's ratio; a product's form opens through start(ctx, json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class CashOutEligibilityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    /**
     * Returns the first fragment of the given class in the activity's fragment manager, or null
     * when none is attached; callers assert on the result or use it directly.
     */
    private static <T extends Fragment> T find(CashOutActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void aProductAboveTheCashBalanceIsNotReached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CashOutActivity.class).putExtra("key_cash_out_type", 1);
        CashOutActivity activity = Robolectric.buildActivity(CashOutActivity.class, intent).setup().get();
        CashOutFragment fragment = find(activity, CashOutFragment.class);
        assertNotNull(fragment);
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_goods);
        // The adapter is set and filled only after the goods arrive from StandInServer, so both
        // conditions are polled.
        StandInServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);

        // Measuring and laying out at 1080 by 1920 makes the recycler bind its visible rows, so
        // position 0 has a view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The stand-in user starts with no cash, below every price.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dialog opened by the click is shown through a fragment transaction, which runs when
        // the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        // The alert is looked up in the fragment's child manager under the tag it is shown with; a
        // missing or differently tagged alert makes the next assertion fail.
        TitleDialogFragment alert = (TitleDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("tag-single_alert_u23d2d");
        assertNotNull(alert);
        assertEquals(app.getString(R.string.cash_out_not_reached),
                alert.requireArguments().getString(TitleDialogFragment.ARGS_TITLE));
    }

    @Test
    public void theRedeemListPricesTokenProductsInDollarsAtTheConfigsRatio() throws Exception {
        // The A/B config has come once its hint entry is there.
        MainTestSupport.runUntil(() -> AbConfigManager2.getInstance().getSettings().getHint() != null);
        Application app = RuntimeEnvironment.getApplication();
        // startRedeem only asks the application to start the activity; the intent it built is
        // taken from the shadow and used to create the activity.
        CashOutActivity.startRedeem(app);
        CashOutActivity activity = Robolectric.buildActivity(CashOutActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Scoped to the activity, so this returns the CashOutViewModel instance shared with
        // anything else that asks the activity's provider for that class.
        CashOutViewModel model = new ViewModelProvider(activity).get(CashOutViewModel.class);
        RecyclerView list = find(activity, CashOutFragment.class).requireView().findViewById(R.id.recycler_goods);
        StandInServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Each product's token price shows as the dollars the product is worth.
        List<Product> products = model.goodsLiveData.getValue();
        assertTrue(list.getChildCount() > 0);
        // Only rows the layout produced are checked, and child i is matched with product i,
        // because a freshly laid-out list starts at position 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView price = list.getChildAt(i).findViewById(R.id.tv_price);
            assertTrue(products.get(i).getPointPrice() > 0);
            // The whole string is compared: a product priced 0.5 must show exactly $0.5, so any
            // other formatting of the decimals would fail.
            assertEquals("$" + products.get(i).getPrice(), price.getText().toString());
        }
    }

    @Test
    public void startWithAProductOpensItsRedeemForm() {
        Application app = RuntimeEnvironment.getApplication();
        // A default Product turned into a string is enough to pick the form page; the test does
        // not look at its fields.
        Product product = new Product();
        CashOutActivity.start(app, product.toString());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // Type 3 is the form page; the other tests open the list with type 1 or through
        // startRedeem.
        assertEquals(3, started.getIntExtra("key_cash_out_type", 0));
        CashOutActivity activity = Robolectric.buildActivity(CashOutActivity.class, started).setup().get();
        assertNotNull(find(activity, CashFormatFragment.class));
    }
}
