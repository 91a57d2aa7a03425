/*
 * Shows the raffle list and reacts to redeem outcomes. onCreateView binds the RecyclerView and
 * feeds the events of the activity-scoped MainViewModel into the fragment-scoped RaffleViewModel.
 * It adds a placeholder row and then observes three streams: sorted activity types, which are
 * filtered and handed to the adapter; redeem results, which open a reward or result dialog; and
 * redeem failures, which open a network error dialog. Redeem requests go through redeem() to the
 * view model, and its answers come back on those streams. Child reward and alert dialogs get their
 * dismiss buttons wired from onAttachFragment.
 */
package com.mivoria.ui.main.raffle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.dialog.SingleAlertDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.MainViewModel;
import com.mivoria.ui.main.raffle.adapter.RaffleAdapter;
import com.mivoria.ui.main.raffle.adapter.RaffleStateStore;
import com.mivoria.ui.main.raffle.dialog.RedeemResultDialog;
import com.mivoria.util.LuckyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.core.util.callback.Callback;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 开奖 fragment
 */
public class RaffleFragment extends Fragment {
    /**
     * Filled by RaffleFragment_ViewBinding during ButterKnife.bind and set back to null by unbind
     * in onDestroyView.
     */
    @BindView(R.id.raffle_list)
    RecyclerView mRecyclerView;
    RaffleAdapter adapter;
    private Unbinder unbinder;

    private MainViewModel activityViewModel;
    private RaffleViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raffle, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The activity scope shares the events with the activity, and requireNonNull fails at once
        // if the fragment has no activity.
        activityViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(MainViewModel.class);
        viewModel = new ViewModelProvider(this).get(RaffleViewModel.class);
        // initData acts only on its first call, so a view recreated against the same view model
        // does not register the events again.
        viewModel.initData(activityViewModel.getEvents());
        initRecycler();
        // The placeholder goes into the adapter before the observers are attached, so the list has
        // a row before the types arrive.
        loadPlaceholder();
        // 监听
        viewModel.getTypeList().observe(getViewLifecycleOwner(), this::onTypesLoaded);
        viewModel.getRedeemResult().observe(getViewLifecycleOwner(), this::onRedeemResult);
        viewModel.getRedeemFailed().observe(getViewLifecycleOwner(), this::showTipDialog);
        return view;
    }

    private void onTypesLoaded(List<ActivityItem> event) {
        LuckyLog.debug("RaffleFragment", "获取到彩票种类： " + event.size());
        List<ActivityItem> validEvents = new ArrayList<>();
        for (ActivityItem item : event) {
            // Items whose awards list is null or empty are dropped; e.g. three types where one has
            // zero awards yield two rows.
            if (item.getAwards() != null && item.getAwards().size() > 0) {
                validEvents.add(item);
            }
        }
        updateAdapter(validEvents);
    }

    private void onRedeemResult(Pair<Boolean, RaffleClaimAction.RaffleClaimResult> result) {
        // On a win, second carries the claim; on a miss the view model posts (false, null), so
        // second must not be read in the else branch.
        if (result.first) {
            // 中奖
            RewardDialogFragment dialog = new RewardDialogFragment();
            RewardParam param = new RewardParam(3);
            RaffleClaimAction.RaffleClaimResult claimResult = result.second;
            // Only the first raffle record decides the reward kind and its content, so the record
            // list must hold at least one entry.
            int lType = claimResult.raffle.getRecords().get(0).getType();
            String lContent = claimResult.raffle.getRecords().get(0).getContent();
            // 获取积分
            param.setScoreText(claimResult.claimResult.getScoreText());
            param.setBonusTokens(claimResult.claimResult.getBonusTokens());
            // 刷新用户信息
            UserInfoManager.getInstance().refreshUserInfo();
            // Type 4 shows an amount with its unit and type 5 shows the content as a token count;
            // any other type shows no dialog but is still counted as a win below.
            if (lType == 4) {
                param.setUnit(claimResult.claimResult.getUnit());
                param.setAmount(lContent);
                // 弹窗
                dialog.withParams(param);
                dialog.show(getChildFragmentManager(), RaffleFragment.class.getName());

            } else if (lType == 5) {
                // Integer.valueOf throws NumberFormatException if the content is not a decimal
                // integer.
                param.setTokens(Integer.valueOf(lContent));
                // 弹窗
                dialog.withParams(param);
                dialog.show(getChildFragmentManager(), RaffleFragment.class.getName());
            } else {
                LuckyLog.debug("RaffleFragment", "未知类型的中奖 ");
            }
            LuckyStatistics.raffleReward(1, RaffleStateStore.getInstance().getRedeemCount());
        } else {
            LuckyLog.debug("RaffleFragment", "兑奖未成功");
            LuckyStatistics.raffleReward(2, RaffleStateStore.getInstance().getRedeemCount());
            RedeemResultDialog.showWithResult(getChildFragmentManager(), false, -1);
        }
    }

    /**
     * The posted Boolean is not read; each posted failure opens a new dialog whose retry button
     * only closes it.
     */
    private void showTipDialog(Boolean event) {
        NetworkErrorDialog dialog = new NetworkErrorDialog();
        dialog.setRetryListener(v -> dismissTipDialog(dialog, v));
        dialog.show(getChildFragmentManager(), NetworkErrorDialog.class.getName());
    }

    private static void dismissTipDialog(NetworkErrorDialog dialog, View v) {
        // Allowing state loss keeps the dismiss from throwing if the fragment's state has already
        // been saved.
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (childFragment instanceof RewardDialogFragment) {
            childFragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> observeRewardDialog(childFragment, source, event));
        }
        if (childFragment instanceof SingleAlertDialog) {
            childFragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> observeNoticeDialog(childFragment, source, event));
        }
    }

    private static void observeRewardDialog(Fragment childFragment, LifecycleOwner source, Lifecycle.Event event) {
        // The listener is set on every ON_START, and both the close and the OK button only dismiss
        // the dialog.
        if (event.equals(Lifecycle.Event.ON_START)) {
            View.OnClickListener listener = v -> dismissRewardDialog(childFragment, v);
            ((RewardDialogFragment) childFragment).setCloseListener(listener);
            ((RewardDialogFragment) childFragment).setOkListener(listener);
        }
    }

    private static void dismissRewardDialog(Fragment childFragment, View v) {
        ((RewardDialogFragment) childFragment).dismiss();
    }

    private static void observeNoticeDialog(Fragment childFragment, LifecycleOwner source, Lifecycle.Event event) {
        if (event.equals(Lifecycle.Event.ON_START)) {
            View.OnClickListener listener = v -> dismissNoticeDialog(childFragment, v);
            ((SingleAlertDialog) childFragment).setCloseListener(listener);
            ((SingleAlertDialog) childFragment).setOkListener(listener);
        }
    }

    private static void dismissNoticeDialog(Fragment childFragment, View v) {
        ((SingleAlertDialog) childFragment).dismiss();
    }

    /**
     * Must run before loadPlaceholder and updateAdapter, which both use the adapter created here.
     */
    private void initRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(llm);
        adapter = new RaffleAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 加载占位view
     */
    private void loadPlaceholder() {
        List<String> placeholder = new ArrayList<>();
        placeholder.add("tmpTitle");
        adapter.addAll(placeholder);
    }

    private void updateAdapter(List<ActivityItem> events) {
        adapter.addAll(events);
    }

    public void redeem(int position, Callback<Boolean> callback) {
        viewModel.redeem(position, callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check keeps a second onDestroyView from calling unbind again, which the binding
        // would reject with IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
