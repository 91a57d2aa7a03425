/*
 * Mission page of the daily dialog: it lists the day's missions, shows the sign-in and mission
 * hint dots, and draws a progress bar toward the next cash-out reward. Creating the page shows a
 * loading dialog and requests stock data. When the user's points and the reward products arrive,
 * it follows the cash-out level from the shared view model and draws progress for the product at
 * that level. Mission registries from DailyMissionHelper feed both the list and the hint dot,
 * while clicks switch to SignFragment, close the dialog or advance the cash-out level.
 */
package com.mivoria.ui.daily.mission;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.daily.DailyBaseFragment;
import com.mivoria.ui.daily.mission.adapter.MissionAdapter;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.daily.mission.model.MissionType;
import com.mivoria.ui.daily.mission.widget.AmazonTaskView;
import com.mivoria.ui.daily.mission.widget.MissionProgressView;
import com.mivoria.ui.daily.sign.SignFragment;
import com.mivoria.ui.daily.sign.SignManager;
import com.mivoria.ui.daily.sign.model.SignRecord;
import com.mivoria.ui.daily.sign.widget.ScrollParallaxListener;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.main.cash.CashOutActivity;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.NumberFormatter;
import com.mivoria.util.PaddingItemDecoration;

import app.core.util.callback.Callback;
import app.core2.ToastUtils;

import java.util.LinkedList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

public class MissionFragment extends DailyBaseFragment {

    @BindView(R.id.recyclerView_missionFrag)
    RecyclerView mRecyclerView;
    @BindView(R.id.view_missionFrag_scrollbar)
    View mScrollBar;
    @BindView(R.id.amazonTaskView_missionFrag)
    AmazonTaskView mAmazonTaskView;
    @BindView(R.id.missionProgressView_missionFrag)
    MissionProgressView mMissionProgressView;
    @BindView(R.id.group_missionFrag_amazon)
    Group mAmazonGroup;
    @BindView(R.id.view_daily_reward_point)
    View mSignTipPoint;
    @BindView(R.id.view_daily_mission_point)
    View mMissionTipPoint;
    /**
     * Kept so that a second showLoadingDialog replaces the first instead of stacking them.
     */
    private LoadingDialog progressDialog = null;
    private MissionAdapter adapter;
    /**
     * User snapshot from the stock data; its points and currency drive the progress labels.
     */
    private UserInfo userStock;
    /**
     * Index into rewardItems, kept within its bounds by onStockLoaded and onCashOutLevel.
     */
    private int currentLevel = 0;
    private List<Product> rewardItems;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission;
    }

    // ================================= 生命周期 =================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so the loading dialog covers the wait until onStockLoaded.
        initData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same flag also decides which mission types updateTaskList shows.
        mAmazonGroup.setVisibility(AppConfig.getInstance().isFullFeatureEnabled() ? View.VISIBLE : View.GONE);
        bindClickListeners(view);
        PaddingItemDecoration decoration = new PaddingItemDecoration(getContext(), 1)
                .setPadding(15.0F)
                .setDividerResource(R.drawable.sp_green_square);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MissionAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new ScrollParallaxListener(mScrollBar));
        // This observer and updateTipPoint both react to each registry the helper posts.
        DailyMissionHelper.getInstance().getMissionData().observe(getViewLifecycleOwner(), this::updateTaskList);
        bindObservers();
        // Logs the mission entrance value stored by the parent dialog's factory.
        LuckyStatistics.missionPopShow(getParentDialog().isShowing());
    }

    private void updateTaskList(MissionRegistry registry) {
        MissionType[] mission;
        if (AppConfig.getInstance().isFullFeatureEnabled()) {
            mission = registry.getAllTypes();
        } else {
            mission = registry.getTrackedTypes();
        }
        LinkedList<MissionType> result = new LinkedList<>();
        // Walking backwards, unfinished types go to the front and finished types to the back. This
        // keeps unfinished types in their original order, followed by finished types in reverse
        // order: [A open, B done, C open] gives C, then C B, then A C B.
        for (int i = mission.length - 1; i >= 0; i--) {
            MissionType type = mission[i];
            // Without the full-feature flag, types named RAFFLE and SNATCH are dropped even if the
            // tracked list contains them.
            if (AppConfig.getInstance().isFullFeatureEnabled() || (!type.name().equals("RAFFLE") && !type.name().equals("SNATCH"))) {
                if (type.isFinished()) {
                    // 已完成
                    result.addLast(type);
                } else {
                    // 进行中
                    result.addFirst(type);
                }
            }
        }
        // The adapter receives the ordered list, with unfinished types first.
        adapter.setItems(result);
    }

    private void initData() {
        showLoadingDialog();
        // The result arrives through getStockData, which bindObservers watches once the view
        // exists.
        UserInfoManager.getInstance().refreshStockData(2);
    }

    private void bindObservers() {
        // 数据监听
        UserInfoManager.getInstance().getStockData().observe(getViewLifecycleOwner(), this::onStockLoaded);
        // 按钮
        Callback<MissionProgressView> buttonListener = MissionFragment.this::onProgressClick;
        mMissionProgressView.setupButtonClick(buttonListener);
    }

    /**
     * 库存同步加载回调
     */
    private void onStockLoaded(Pair<UserInfo, List<Product>> stock) {
        dismissLoadingDialog();
        LuckyLog.debug("MissionFragment", String.format("DailyRedeemReward [getUserStock]: %s", stock));
        if (stock == null) {
            // A null pair means the load failed; the loading dialog is already closed and the
            // progress is left unchanged.
            ToastUtils.show(requireContext(), R.string.try_again);
        } else {
            userStock = stock.first;
            // Products in level order: level n draws rewards.get(n).
            rewardItems = stock.second;
            // 避免越界
            if (currentLevel >= rewardItems.size()) {
                // Example: with 3 products and a level of 5, the level becomes 2; an empty list
                // gives 0, and onCashOutLevel then skips drawing.
                currentLevel = Math.max(0, rewardItems.size() - 1);
            }
            // 观察分段
            viewModel.getCashOutRepository().levelLiveData().observe(getViewLifecycleOwner(), this::onCashOutLevel);
        }
    }

    private void onCashOutLevel(Integer level) {
        // Runs only after rewardItems and userStock are set, because this observer is registered
        // inside onStockLoaded.
        LuckyLog.debug("MissionFragment", String.format("DailyRedeemReward [readCurrentCashOutLevel]: %s", level));
        // Past the last product the progress stays on it.
        if (rewardItems.isEmpty()) return;
        currentLevel = Math.min(level, rewardItems.size() - 1);
        updateProgress(currentLevel, rewardItems);
    }

    private void onProgressClick(MissionProgressView view) {
        FragmentActivity activity = getActivity();
        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : null;
        // fm serves only as a check that the fragment is still attached to an activity.
        if (fm == null) return;
        // Requests the level after the one drawn, opens the next-level cash-out screen, then puts
        // the button in its closed state.
        viewModel.increaseCashOutLevel(currentLevel + 1);
        CashOutActivity.startNextLevel(activity);
        view.showClosedState();
    }

    /**
     * 更新 progress，进度只受 curr 和 max 的影响
     *
     * @param currLevel 当前分段
     * @param rewards   奖励列表
     */
    private void updateProgress(int currLevel, List<Product> rewards) {
        Product nextProduct = rewards.get(currLevel);

        // The bar compares raw points with the product's required points, while the labels divide
        // both by the exchange ratio.
        double currentNumber = userStock.getPoint();
        double newUserAbValue = viewModel.getNewUserAb().getExchangeRatio();
        String currentPoint = NumberFormatter.formatNumber(currentNumber / newUserAbValue);
        // Example: 500 points, a ratio of 100 and 1050 required give a current label of 5 as
        // formatted, and a target of 10.5 that the int cast below shows as 10.
        double targetPoint = nextProduct.getRequiredPoints() / newUserAbValue;

        mMissionProgressView.updateProgress((int) currentNumber, nextProduct.getRequiredPoints());
        mMissionProgressView.setMaxProgressText(String.format("%s%s", nextProduct.getCurrency(), (int) targetPoint));
        mMissionProgressView.setCurrentProgressText(String.format("%s%s", userStock.getCurrency(), currentPoint));
    }

    // ================================= 签到逻辑 =================================

    private void bindClickListeners(View parent) {
        parent.findViewById(R.id.button_daily_reward).setOnClickListener(this::onRewardClick);
        SignManager.getInstance().getSignData().observe(getViewLifecycleOwner(), this::onSignStatusChanged);
        DailyMissionHelper.getInstance().getMissionData().observe(getViewLifecycleOwner(), this::updateTipPoint);
    }

    private void onRewardClick(View v) {
        // Swaps the container to SignFragment through the parent dialog; without a parent nothing
        // happens.
        showChildFragment(SignFragment.class);
    }

    private void onSignStatusChanged(SignRecord status) {
        // A broken streak hides the sign-in dot; otherwise the dot is visible.
        mSignTipPoint.setVisibility(status.isStreakBroken() ? View.GONE : View.VISIBLE);
    }

    private void updateTipPoint(MissionRegistry registry) {
        MissionType[] types = registry.getAllTypes();
        boolean finish = false;
        // Checks the full type list regardless of the feature flag; one claimable type is enough
        // to show the dot.
        for (MissionType missionType : types) {
            if (missionType.isClaimable()) {
                finish = true;
                break;
            }
        }
        mMissionTipPoint.setVisibility(finish ? View.VISIBLE : View.GONE);
    }

    /**
     * Optional because the layout may have no close view, in which case the binding attaches no
     * listener.
     */
    @Optional
    @OnClick(R.id.close)
    void onCloseClick() {
        dismissParentDialog();
    }

    private void showLoadingDialog() {
        try {
            // Closing any earlier dialog first keeps at most one loading dialog open.
            dismissLoadingDialog();
            progressDialog = new LoadingDialog();
            if (getActivity() != null) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // Showing commits a fragment transaction, which can throw once the activity state
                // is saved; the catch only prints the exception.
                progressDialog.show(manager, "BaseDialogFragment");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoadingDialog() {
        try {
            // Null until showLoadingDialog runs, so an early stock callback has nothing to
            // dismiss.
            if (null != progressDialog && !progressDialog.isHidden()) {
                progressDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
