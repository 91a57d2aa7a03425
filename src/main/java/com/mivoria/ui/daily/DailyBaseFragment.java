/*
 * Base for the pages shown inside the daily dialog: it inflates each subclass's layout, binds its
 * annotated views, and gives it the activity-scoped DailyViewModel so sibling pages share one
 * state. Navigation goes up through the parent DailyDialogFragment, which swaps pages or closes
 * itself. observeTasks ties a task view to the next-award LiveData. Each emission rebinds the
 * product, icon and piece progress, and a click either warns that stock is empty or opens cash-out
 * for that product.
 */
package com.mivoria.ui.daily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.model.Product;
import com.mivoria.ui.daily.mission.widget.AmazonTaskView;
import com.mivoria.ui.daily.viewmodel.DailyViewModel;
import com.mivoria.ui.dialog.AwardMissedDialog;
import com.mivoria.ui.main.cash.CashOutActivity;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.collection.PieceManager;
import com.mivoria.ui.main.collection.bean.CollectCounter;

import app.core.util.callback.Callback;

import scratch.spin.raffle.luckyone.win.R;

public abstract class DailyBaseFragment extends Fragment {

    /**
     * Scoped to the host activity, so every page in that activity gets the same instance; it stays
     * null if onCreate runs without an activity.
     */
    protected DailyViewModel viewModel;

    protected abstract int getLayoutId();

    /**
     * Casts the parent fragment, so a page hosted anywhere other than DailyDialogFragment throws
     * ClassCastException; with no parent at all it returns null.
     */
    protected DailyDialogFragment getParentDialog() {
        return ((DailyDialogFragment) getParentFragment());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(DailyViewModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding happens here, before onViewCreated, so subclasses can use their bound view
        // fields from onViewCreated on.
        ButterKnife.bind(this, view);
        return view;
    }

    protected void showChildFragment(Class<? extends DailyBaseFragment> fragment) {
        DailyDialogFragment parentDialog = (DailyDialogFragment) getParentFragment();
        if (parentDialog != null) {
            parentDialog.showFragment(fragment);
        }
    }

    public void dismissParentDialog() {
        DailyDialogFragment parentDialog = (DailyDialogFragment) getParentFragment();
        if (parentDialog != null) {
            parentDialog.dismissAllowingStateLoss();
        }
    }

    protected void observeTasks(AmazonTaskView view) {
        // One listener is reused for every emission; only the product stored in the view's tag
        // changes, and the click reads it when it happens.
        Callback<AmazonTaskView> listener = DailyBaseFragment.this::onTaskClicked;
        CollectionHelper.getInstance().getNextAwardLive().observe(getViewLifecycleOwner(), product ->
                bindTaskItem(view, listener, product));
    }

    private void onTaskClicked(AmazonTaskView v) {
        FragmentActivity activity = getActivity();
        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : null;
        if (fm == null) return;
        LuckyStatistics.collectionRedeem();
        // Reads the product that bindTaskItem stored, so the click acts on the most recently
        // emitted award.
        Product product = (Product) v.getTag();
        // 库存为0，显示提示
        if (product.getStock() == 0) {
            String tip = getString(R.string.stock_insufficient);
            new AwardMissedDialog()
                    .setText(tip)
                    .showInManager(getParentFragmentManager());
            LuckyStatistics.collectionShortage();
            return;
        }
        // Only a stock of exactly 0 stops above; otherwise cash-out opens with the product's
        // toString() text.
        CashOutActivity.start(activity, product.toString());

    }

    private static void bindTaskItem(AmazonTaskView view, Callback listener, Product product) {
        // Progress comes from the shared piece record rather than the product, so count and max
        // reflect collected pieces.
        CollectCounter counter = PieceManager.getInstance().getPieceRecord();
        view.setTag(product);
        view.setTitle(product.getTitle())
                .loadImage(product.getImageUrl())
                .setIcon(counter.getIconRes())
                .updateProgress(counter.getCount(), counter.getMax())
                .setButtonClick(listener);
    }
}
