/*
 * Runs the main screen: a bottom tab bar whose positions map to numeric tab ids, a side drawer
 * menu, floating entrance views that appear only on the paid channel, and a queue of prioritized
 * dialogs. onCreate binds views with ButterKnife, gets the view models, subscribes to LiveData and
 * the event bus, preloads ads, and picks the first tab from saved state on a warm start or through
 * restoreDefaultTab on a cold start. mapPositionToTab and mapTabToPosition convert between
 * positions and ids using tabIds on the paid channel and fallbackTabIds otherwise. switchTab
 * applies the colors, background, analytics and fragment for an id. When AppConfig calls the
 * teldeVex listener, the menu and entrance setup runs again, and each init method guards against
 * binding twice.
 */
package com.mivoria.ui.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.core.util.Supplier;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.applovin.sdk.AppLovinSdk;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.mivoria.ads.AdCodes;
import com.mivoria.ad.applovin.AdControllerManager;
import com.mivoria.ad.cache.CachedAdLoader;
import com.mivoria.ad.cache.InterRaffleController;
import com.mivoria.ad.cache.InterSlotController;
import com.mivoria.ad.cache.RewardVideoAdPool;
import com.mivoria.analytics.Analytics;
import com.mivoria.analytics.AnalyticsEvent;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.application.LuckyApplication;
import com.mivoria.data.AdShowCounter;
import com.mivoria.data.AppConfig;
import com.mivoria.data.OpenAdManager;
import com.mivoria.data.abtest.AbConfigManager;
import com.mivoria.data.datastore.DatastoreRepository;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.event.AnimatedAmount;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ext.priority_window.WindowTaskManager;
import com.mivoria.ext.priority_window.WindowType;
import com.mivoria.ext.priority_window.WindowWrapper;
import com.mivoria.push.DebugActivity;
import com.mivoria.push.headsup.HeadsUpScheduler;
import com.mivoria.ui.appluck.AppLuckWebActivity;
import com.mivoria.ui.base.FragmentSwitchActivity;
import com.mivoria.ui.daily.DailyDialogFragment;
import com.mivoria.ui.daily.mission.remind.RemindInjector;
import com.mivoria.ui.daily.sign.SignManager;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.EmptyDialogFragment;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.dialog.MessageDialogFragment;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.dialog.UpdateRemindDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.cash.CashOutActivity;
import com.mivoria.ui.main.chess.ChessGuideDialog;
import com.mivoria.ui.main.collection.CollectionActivity;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.collection.PieceManager;
import com.mivoria.ui.main.openreward.OpenRewardDialog;
import com.mivoria.ui.main.newuser.NewUserRewardFragment;
import com.mivoria.ui.main.newuser.RewardType;
import com.mivoria.ui.main.newuser2.NewUserUtil;
import com.mivoria.ui.main.reward.piggybank.AdRewardHolder;
import com.mivoria.ui.main.reward.piggybank.UserPiggyBankDialogFragment;
import com.mivoria.ui.main.reward.piggybank.check.AdRewardChecker;
import com.mivoria.ui.main.reward.piggybank.viewmodel.RewardViewModel;
import com.mivoria.ui.main.proactive.ProactiveRewardDialogFragment;
import com.mivoria.ui.main.proactive_reward.util.ProactiveRewardUtil;
import com.mivoria.ui.main.proactivereward.ProactiveViewModel;
import com.mivoria.ui.main.wallet.UserWalletDialogFragment;
import com.mivoria.ui.main.setting.SettingActivity;
import com.mivoria.ui.main.snatch.dialog.SnatchMoneyGuideDialog;
import com.mivoria.ui.main.snatch.state.SnatchMoneyPrefs;
import com.mivoria.ui.main.snatch.state.SnatchUser;
import com.mivoria.ui.slot.SlotActivity;
import app.core2.ArrayUtils;
import com.mivoria.util.ActivityLauncher;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.ViewUtil;
import com.mivoria.util.event.EventBusHolder;
import com.mivoria.util.event.Events;
import com.spin.ok.gp.OkSpin;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import scratch.spin.raffle.luckyone.win.R;

public class MainActivity extends FragmentSwitchActivity {

    // tab 编号：0 首页，1 转盘，2 抽奖，3 老虎机，5 收集，6 抢钱，7 骰子，8 一笔画

    /**
     * 付费渠道的菜单
     */
    private static final int[] tabIds = {0, 7, 1, 6, 8};
    /**
     * 默认菜单
     */
    private static int[] fallbackTabIds = {0, 8};

    /**
     * Used only by initTaskModules to reset, load and date-stamp the piggy-bank daily record.
     */
    private RewardViewModel rewardViewModel;

    /**
     * Source of the events, update-dialog and loading flags observed in onCreate; the event-bus
     * handlers also write its error and refresh LiveData.
     */
    private MainViewModel mainViewModel;
    /**
     * Created in onCreate from the application context; its first-launch and new-user LiveData
     * drive the new-user reward dialog and the floating entrance.
     */
    private DatastoreRepository userRewardRepository;
    /**
     * Stays null until initCollectEntrance binds it on the paid channel; the null check serves
     * both as the "already initialized" flag and as the guard in the three animation methods.
     */
    private View collectEntrance;
    private View dailyMissionEntrance;
    private View newUserRewardEntrance;

    /**
     * Network-error window built in initActionDialog; showDialogFlow dereferences it, so
     * initActionDialog must run in onCreate before any observer that can call showDialogFlow is
     * registered.
     */
    private WindowWrapper actionDialog;

    /**
     * Launches through ActivityLauncher instead of calling startActivity directly.
     */
    public static void start3(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        ActivityLauncher.launch(context, intent);
    }

    /**
     * switchTab recolors this view: white on translucent black for tab 6, and teal on translucent
     * white for every other tab.
     */
    @BindView(R.id.information)
    TextView mCarouselView;

    /**
     * switchTab swaps its image, scale type and background color for each tab id.
     */
    @BindView(R.id.main_bg)
    ImageView mBg;
    /**
     * Shown with the dialog_bg color by updateDrawerLock and with no background by
     * updateCoverState; whichever runs last decides the look.
     */
    @BindView(R.id.dim_top_bar)
    View mTopBarCover;
    @BindView(R.id.dim_tab_bar)
    View mTabCover;
    @BindView(R.id.tab_bg)
    View mTabBackgroundView;
    /**
     * Items are rebuilt by setupBottomTabs; onSaveInstanceState stores its selected position.
     */
    @BindView(R.id.tab_layout)
    BottomNavigationBar mBottomNavigationView;
    /**
     * Toggled only by updateDrawerLock, not by updateCoverState.
     */
    @BindView(R.id.scratch_bg)
    View mScratchBg;

    /**
     * Icon comes from the currency label of the animated user info.
     */
    @BindView(R.id.imageView_main_cash)
    ImageView mCurrencyView;
    @BindView(R.id.cash_value)
    TextView mCashValueView;
    @BindView(R.id.score_value)
    TextView mScoreValueView;

    /**
     * Locked closed whenever the top-bar or scratch cover state is true, so it cannot be swiped
     * open behind an overlay.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.ll_sign_in)
    LinearLayout mSignInMenuItem;
    @BindView(R.id.ll_raffletickets)
    LinearLayout mRaffleTicketsMenuItem;
    @BindView(R.id.ll_collection)
    LinearLayout mCollectionMenuItem;
    @BindView(R.id.ll_LuckySlot)
    LinearLayout mSlotMenuItem;
    @BindView(R.id.ll_snatchMoney)
    LinearLayout mSnatchMoneyMenuItem;
    /**
     * switchTab fades its alpha to 1 on tab 6 and to 0 on any other tab.
     */
    @BindView(R.id.tab_bg_purple)
    View mTabSnatchBackgroundView;
    @BindView(R.id.imageView_user_avatar)
    ImageView mUserHeadIcon;
    @BindView(R.id.textView_user_name)
    TextView mUserName;
    @BindView(R.id.ll_Mediation_debugger)
    LinearLayout mMediationDebugger;


    @BindView(R.id.ll_cashout)
    View mCashOutMenuEntry;
    @BindView(R.id.ll_redeemrewards)
    View mRedeemRewardsMenuEntry;
    /**
     * Set from the user's currency once; the observer in setupMenuItems removes itself after the
     * first non-null value.
     */
    @BindView(R.id.imageView_main_menu_cash_out)
    ImageView mCashOutIcon;

    /**
     * Single handler for every drawer entry. Each case logs a side-action code and then opens a
     * dialog, an activity or a tab. The drawer is closed after every click, including clicks that
     * reach the default case.
     */
    @OnClick({R.id.ll_LuckySlot, R.id.ll_Mediation_debugger, R.id.ll_Settings, R.id.ll_cashout,
            R.id.ll_collection, R.id.ll_raffletickets, R.id.ll_redeemrewards, R.id.ll_sign_in,
            R.id.ll_snatchMoney, R.id.tv_app_luck_creative, R.id.tv_crash_debug, R.id.tv_debug})
    void onMenuItemClick(View item) {
        switch (item.getId()) {
            case R.id.ll_sign_in:
                LuckyStatistics.sideAction(6);
                DailyDialogFragment.newSignDialog(this, 3).showInActivity(this);
                break;
            case R.id.ll_raffletickets:
                // Tab id 2 is in neither tabIds nor fallbackTabIds, so mapTabToPosition returns 0
                // and the bar highlights the first item while fragment 2 is shown.
                switchTab(2);
                LuckyStatistics.sideAction(2);
                break;
            case R.id.ll_snatchMoney:
                LuckyStatistics.sideAction(7);
                LuckyStatistics.snatchShow(2);
                // Tab id 6 has a bottom item only on the paid channel, where tabIds lists it at
                // position 3.
                switchTab(6);

                break;
            case R.id.ll_LuckySlot:
                LuckyStatistics.sideAction(9);
                SlotActivity.start(this);
                break;
            case R.id.ll_Settings:
                SettingActivity.start(this);
                LuckyStatistics.sideAction(5);
                break;
            case R.id.ll_collection:
                LuckyStatistics.sideAction(10);
                CollectionActivity.start(this, 1);
                break;
            case R.id.ll_cashout:
                CashOutActivity.startCashOut(this);
                LuckyStatistics.sideAction(4);
                break;
            case R.id.ll_redeemrewards:
                CashOutActivity.startRedeem(this);
                LuckyStatistics.sideAction(3);
                break;
            case R.id.ll_Mediation_debugger:
                AppLovinSdk.getInstance(this).showMediationDebugger();
                break;
            case R.id.tv_debug:
                DebugActivity.start(this);
                break;
            case R.id.tv_crash_debug:
                // 调试用：主动触发崩溃
                int x = 1 / 0;
                break;
            case R.id.tv_app_luck_creative:
                startActivity(new Intent(this, AppLuckWebActivity.class));
                break;
            default:
                break;
        }

        // Sits outside the switch, so the drawer closes for every case.
        mDrawer.closeDrawer(Gravity.START);
    }

    @OnClick(R.id.drawer_menu)
    void onMenuClick() {
        // Each opening is also counted through sideFloatShow.
        mDrawer.openDrawer(Gravity.START);
        LuckyStatistics.sideFloatShow();
    }

    /**
     * Created lazily by initEntranceAnimation, started in onResume and initCollectEntrance, and
     * cancelled in onPause.
     */
    private ObjectAnimator entranceAnimator;

    private void initEntranceAnimation() {
        if (this.collectEntrance == null) {
            return;
        }
        // There are seven values, so a 1400 ms cycle has six linear segments of about 233 ms each.
        // The last segment, from 0 to 0, holds the entrance still before the wiggle repeats.
        this.entranceAnimator = ObjectAnimator.ofFloat(this.collectEntrance, "rotation", 0, 13, -13, 5, -5, 0, 0);
        this.entranceAnimator.setDuration(1400);
        this.entranceAnimator.setInterpolator(new LinearInterpolator());
        // -1 is ValueAnimator.INFINITE, so the wiggle loops until cancelled.
        this.entranceAnimator.setRepeatCount(-1);
    }

    /**
     * Returns early on the non-paid channel, where collectEntrance is never bound. The isRunning
     * check keeps repeated onResume calls from restarting the cycle midway.
     */
    private void startEntranceAnimation() {
        if (this.collectEntrance == null) {
            return;
        }
        if (this.entranceAnimator == null) {
            this.initEntranceAnimation();
        }
        if (!this.entranceAnimator.isRunning()) {
            this.entranceAnimator.start();
        }
    }

    /**
     * cancel leaves the view at its current angle, and the next start begins again from 0.
     */
    private void stopEntranceAnimation() {
        if (this.collectEntrance == null) {
            return;
        }
        if (this.entranceAnimator != null && this.entranceAnimator.isRunning()) {
            this.entranceAnimator.cancel();
        }
    }
    
    @Override
    protected void onResume() {
        // Order on each resume: restart the wiggle, possibly enqueue the open-reward dialog, then
        // grant a pending proactive reward if the user came back from cash-out.
        super.onResume();
        startEntranceAnimation();//动画开启

        showOpenRewardDialog(); // 显示启动奖励弹窗
        // 从提现页返回，如果有奖励需要主动发放
        checkBackFromCashOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the infinite animator while the screen is not visible; onResume restarts it.
        stopEntranceAnimation();//动画停止
    }

    /**
     * Created near the end of onCreate, after the teldeVex listener is registered, which is why
     * onTeldeVexCallback null-checks it.
     */
    private MainFloatUnit mainFloatUnit;
    // Added in onCreate and removed in onDestroy, so AppConfig does not keep a closed activity.
    private final AppConfig.OnTeldeVexChangeListener teldeVexListener = this::onTeldeVexCallback;
    /**
     * Used inside the setupMenuItems observer. LiveData only dispatches once the activity is
     * started, and by then onCreate has assigned this field.
     */
    private WalletFloatUnit walletFloatUnit;

    /**
     * A true argument means the data has loaded: close the network-error window if it is open and
     * let WindowTaskManager show the next queued window. A false argument queues the network-error
     * window and shows it.
     */
    private void showDialogFlow(boolean dismiss) {
        if (dismiss) {
            // Dismisses only when the window is actually on screen, because the loaded-data path
            // runs after every successful load.
            if (this.actionDialog.getWindow().isShowing()) {
                this.actionDialog.getWindow().dismiss();
            }
            WindowTaskManager.Companion.getInstance().showNext(this, getSupportFragmentManager());
        } else {
            WindowTaskManager.Companion.getInstance().addAndShow(this, getSupportFragmentManager(), this.actionDialog);
        }
    }

    // 保存底部导航当前选中的位置
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Stores the bar position, not a tab id; onCreate later passes it to initBottomNavigation,
        // which expects a position.
        outState.putInt("SavedCurTabId", this.mBottomNavigationView.getCurrentSelectedPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // Only the update dialog, tag update_dialog_9002, gets a lifecycle observer, so closing it
        // triggers a reload of events and collection data.
        super.onAttachFragment(fragment);
        final String fragment_tag = fragment.getTag();
        if (!"dialog_network_failed_90--".equals(fragment_tag)) {
            if ("update_dialog_9002".equals(fragment_tag)) {
                ((UpdateRemindDialog) fragment).getLifecycle().addObserver((LifecycleEventObserver) this::onFragmentLifecycle);
            }
        }
    }

    /**
     * fragment生命周期
     *
     * @param source fragment
     * @param event  事件
     */
    private void onFragmentLifecycle(final LifecycleOwner source, final Lifecycle.Event event) {
        // Reloads only when the update dialog is destroyed, not on any earlier lifecycle step.
        if (event.equals(Lifecycle.Event.ON_DESTROY)) {
            this.mainViewModel.loadEvents();
            CollectionHelper.getInstance().loadData();
        }
    }

    /**
     * Curried factory: a creator and then a tag produce an Observer<Boolean>. For example,
     * apply(LoadingDialog::new).apply("loading_dialog_9002") shows a LoadingDialog on true and
     * dismisses it on false. State lives in the fragment manager under the tag, so separately
     * built observers act on the same dialog.
     */
    public Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> dialogShowerFactory;

    /**
     * Registers the selected-tab observer and the bar listener, rebuilds the items, and then
     * selects defaultTabIndex if it is a valid position for the current list.
     */
    private void initBottomNavigation(int defaultTabIndex) {

        // Lets other code switch tabs by posting a tab id to MainStateHolder instead of calling
        // this activity.
        MainStateHolder.getInstance().getSelectedTab().observe(this, m -> this.onTabSelected(m));
        mBottomNavigationView.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            //底部按钮切换fragment
            @Override
            public void onTabSelected(final int position) {
                // The listener receives a bar position, so it is converted to a tab id before
                // switchTab. For example, position 1 on the paid channel gives id 7.
                int menuId = mapPositionToTab(position);
                switchTab(menuId);
                onTabClick();
            }

            @Override
            public void onTabUnselected(final int position) {

            }

            @Override
            public void onTabReselected(final int position) {
                // A tap on the already selected tab still gives the proactive reward a chance to
                // appear.
                onTabClick();
            }
        });
        setupBottomTabs();
        // Checked after setupBottomTabs, which may have shortened fallbackTabIds. For example,
        // restoreDefaultTab's case 8 passes 8, which is not below 5 on the paid channel, so no
        // item is selected here.
        if (defaultTabIndex >= 0 && defaultTabIndex < (AppConfig.getInstance().isFromPaidChannel() ? tabIds : fallbackTabIds).length) {
            mBottomNavigationView.selectTab(defaultTabIndex);
        }
    }

    private void onTabSelected(Integer tabType) {
        // Receives tab ids, not positions, from MainStateHolder.
        switchTab(tabType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: first-launch bookkeeping and the error window come before any
        // observer; ButterKnife binds after setContentView and before any bound view is touched;
        // event-bus registration is paired with unregister in onDestroy.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        this.checkFirstLaunch();
        this.initActionDialog();
        this.dialogShowerFactory = this::createDialogShower;
        ButterKnife.bind(this);
        this.setFragmentFactory(new MainFragmentFactory());
        EventBusHolder.getInstance().register(this);

        //恢复之前选中的底部位置
        int curMenuId = savedInstanceState != null ? savedInstanceState.getInt("SavedCurTabId", 0) : 0;

        if (AppConfig.getInstance().isFromPaidChannel()) {
            curMenuId = (savedInstanceState != null) ? savedInstanceState.getInt("SavedCurTabId", 0) : 0;
        }
        ViewModelProvider provider = new ViewModelProvider(this);
        this.mainViewModel = provider.get(MainViewModel.class);
        this.rewardViewModel = provider.get(RewardViewModel.class);
        this.proactiveViewModel = provider.get(ProactiveViewModel.class);
        // CollectionHelper follows the same events LiveData that onEventsChanged watches, then
        // starts its own load.
        CollectionHelper.getInstance().observeInit(this.mainViewModel.getEvents());
        CollectionHelper.getInstance().loadData();
        userRewardRepository = new DatastoreRepository(getApplicationContext());
        LuckyApplication application = LuckyApplication.getInstance();
        // When the app monitor already reports the app in the foreground, the restored position is
        // used directly and the default-tab logic is skipped.
        if (application.getActivityMonitor().isInForeground()) {
            LuckyLog.error("MainTabHelperTAG", "热启动，不执行任何操作");
            initBottomNavigation(curMenuId);
        } else {
            //冷启动
            int dayCounter = MainTabHelper.getOpenDayCount();

            // Launch-tab analytics run only from the second open day on. On the non-paid channel
            // the logged tab is 1 when scratch is enabled and 5 otherwise, with a channel count of
            // 1.
            if (dayCounter > 1) {
                int showTab = MainTabHelper.getDefaultShowTab();
                if (!AppConfig.getInstance().isFromPaidChannel()) {
                    if (AbConfigManager.INSTANCE.getConfig().isScratchEnabled()) {
                        showTab = 1;
                    } else {
                        showTab = 5;
                    }
                }
                int channelCount = AppConfig.getInstance().isFromPaidChannel() ? 2 : 1;
                Analytics.INSTANCE.logLaunchTab(dayCounter, showTab, channelCount);
            }

            // Picks and selects the starting tab; this is the only path on a cold start that calls
            // initBottomNavigation.
            restoreDefaultTab();
        }
        AppConfig.getInstance().addTeldeVexListener(teldeVexListener);
        this.setupMenuItems();
        // An overlay on the top bar locks the drawer and shows the dim covers.
        MainStateHolder.getInstance().getTopBarVisible().observe(this, this::updateDrawerLock);
        final View dialogBg = this.findViewById(R.id.dim_all);
        final View scoreValue = this.findViewById(R.id.score_value_layout);
        final View cashValue = this.findViewById(R.id.cash_value_layout);
        // When the flag is true, the full-screen dim view appears and the score and cash layouts
        // get elevation 1 so they stay above it.
        MainStateHolder.getInstance().getTabBarVisible().observe(this, dialogShow -> updateElevation(dialogBg, scoreValue, cashValue, dialogShow));
        MainStateHolder.getInstance().getScratchVisible().observe(this, this::updateCoverState);
        UserInfoManager.getInstance().getAnimatedUserInfo().observe(this, this::onAnimatedUserInfoChanged);

        this.mCashValueView.setOnClickListener(view -> this.onCashValueClick(view));
        this.mScoreValueView.setOnClickListener(view -> this.onScoreValueClick(view));

        // The update flag shows or hides the dialog under the tag that onAttachFragment watches
        // for its reload-on-destroy hook.
        this.mainViewModel.getShowDialog().observe(this, this.dialogShowerFactory.apply(UpdateRemindDialog::new).apply("update_dialog_9002"));
        this.mainViewModel.getLoading().observe(this, this.dialogShowerFactory.apply(LoadingDialog::new).apply("loading_dialog_9002"));
        // When user loading ends, showDialogFlow either clears or queues the network-error window.
        UserInfoManager.getInstance().getLoading().observe(this, this::onUserDataChanged);
        this.mainViewModel.getEvents().observe(this, this::onEventsChanged);
        // Ad preloading for reward video, the raffle and slot interstitials, and all AppLovin
        // controllers.
        RewardVideoAdPool.getInstance().requestAd();
        InterRaffleController.getInstance().preload();
        InterSlotController.getInstance().preload();
        AdControllerManager.INSTANCE.preloadAll(this);

        CachedAdLoader.getInstance(this, AdCodes.getAdRequestCode(), "preload_banner", null).consume4(1);

        this.mainViewModel.checkUpdate();

        // The stored icon index is passed straight to setImageResource, so it must already be a
        // drawable resource id.
        SnatchUser userInfo = SnatchMoneyPrefs.getInstance().getUserInfo();
        mUserHeadIcon.setImageResource(userInfo.getIconIndex());
        mUserName.setText(userInfo.getUserId());

        new RemindInjector(this).observeMissions(this);

        initCollectEntrance();
        initDailyMissionEntrance();
        NewUserUtil.saveIsInNewUserSequence(false);
        initNewUserRewardEntrance();

        // Runs after the view models and the bottom bar are set up, because it can call switchTab
        // and mainViewModel.observeRewards.
        this.handleLaunchIntent(this.getIntent());

        initOkSpinEntrance();

        initAppLuckEntrance();

        initTaskModules();

        // Clears any leftover back-from-cash-out flag so the first onResume does not grant a
        // proactive reward.
        ProactiveRewardUtil.saveIsBackFromCastOut(false);
        initProactiveTasks();
        // Both float units follow the activity lifecycle as observers; observeFloatVisibility is
        // called again from onTeldeVexCallback.
        mainFloatUnit = new MainFloatUnit(this, mainViewModel, findViewById(R.id.root_main));
        getLifecycle().addObserver(mainFloatUnit);
        walletFloatUnit = new WalletFloatUnit(this, findViewById(R.id.root_main));
        getLifecycle().addObserver(walletFloatUnit);

        mainFloatUnit.observeFloatVisibility();
    }

    private Function<String, Observer<Boolean>> createDialogShower(Supplier<DialogFragment> s) {
        // Second stage of the curried factory: fixes the creator and waits for the tag.
        return m -> this.createDialogObserver(s, m);
    }

    private Observer<Boolean> createDialogObserver(Supplier<DialogFragment> creator, String tag) {
        // Final stage: an observer that forwards each Boolean to toggleDialog with the fixed tag
        // and creator.
        return show -> MainActivity.this.toggleDialog(tag, creator, show);
    }

    private void toggleDialog(String tag, Supplier<DialogFragment> creator, Boolean show) {
        // Flushes earlier show() commits so findFragmentByTag sees them; otherwise two quick true
        // values could add two dialogs under one tag.
        this.getSupportFragmentManager().executePendingTransactions();
        final DialogFragment dialog = (DialogFragment) this.getSupportFragmentManager().findFragmentByTag(tag);
        // A null value matches neither branch and changes nothing.
        if (Boolean.TRUE.equals(show) && dialog == null) {
            creator.get().show(this.getSupportFragmentManager(), tag);
        } else if (Boolean.FALSE.equals(show) && dialog != null) {
            // Allowing state loss keeps a hide that arrives after onSaveInstanceState from
            // throwing.
            dialog.dismissAllowingStateLoss();
        }
    }

    //当显示顶层dialog时，侧滑栏应该禁用
    private void updateDrawerLock(Boolean show) {
        // Unlike updateCoverState, this version paints the covers with dialog_bg and also toggles
        // the scratch background.
        boolean shown = Boolean.TRUE.equals(show);
        int state = shown ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED;
        this.mDrawer.setDrawerLockMode(state);
        this.mTopBarCover.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        this.mTopBarCover.setBackgroundResource(R.color.dialog_bg);
        this.mTabCover.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        this.mTabCover.setBackgroundResource(R.color.dialog_bg);
        this.mScratchBg.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    private static void updateElevation(View dialogBg, View scoreValue, View cashValue, Boolean show) {
        // Elevation 1 on the score and cash layouts lifts them above the dim view while it is
        // visible.
        dialogBg.setVisibility(Boolean.TRUE.equals(show) ? View.VISIBLE : View.INVISIBLE);
        ViewCompat.setElevation(scoreValue, Boolean.TRUE.equals(show) ? 1 : 0);
        ViewCompat.setElevation(cashValue, Boolean.TRUE.equals(show) ? 1 : 0);
    }

    private void updateCoverState(Boolean show) {
        // Uses transparent covers and does not change mScratchBg. It shares the drawer lock with
        // updateDrawerLock, so the later emission wins.
        this.mDrawer.setDrawerLockMode(show ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        this.mTopBarCover.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        this.mTopBarCover.setBackground(null);
        this.mTabCover.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        this.mTabCover.setBackground(null);
    }

    private void onAnimatedUserInfoChanged(AnimatedAmount info) {
        // Null emissions are ignored, so the last shown amounts stay on screen.
        if (info != null) {
            this.mCurrencyView.setImageResource(CurrencyUnit.fromSymbol(info.getLabel()).iconRes);
            this.mCashValueView.setText(info.getFormattedValue());
            this.mScoreValueView.setText(info.getFormattedCount());
        }
    }

    private void onCashValueClick(View view) {
        // The top-action click is logged on every channel, but cash-out opens only on the paid
        // channel.
        LuckyStatistics.topAction(1);
        if (AppConfig.getInstance().isFromPaidChannel()) {
            CashOutActivity.startCashOut(this);
        }
    }

    private void onScoreValueClick(View view) {
        // Same rule as the cash click: always logged, but redeem opens only on the paid channel.
        LuckyStatistics.topAction(2);
        if (AppConfig.getInstance().isFromPaidChannel()) {
            CashOutActivity.startRedeem(this);
        }
    }

    private void onUserDataChanged(Boolean loading) {
        // Acts only when loading finishes. User info present gives showDialogFlow(true) and closes
        // the error window; absent gives false and queues it.
        if (!loading) {
            this.showDialogFlow(UserInfoManager.getInstance().getUserInfo().getValue() != null);
        }
    }

    private void onEventsChanged(final ActivityGroup activities) {
        // The argument is ignored; presence is read back from the view model, so a null events
        // value queues the network-error window.
        this.showDialogFlow(this.mainViewModel.getEvents().getValue() != null);
    }

    /**
     * 付费渠道下监听首次打开，弹出新用户奖励
     */
    public void observeUserReward() {
        // On other channels no first-launch observer is registered and the dialog never opens from
        // here.
        if (AppConfig.getInstance().isFromPaidChannel()) {
            this.userRewardRepository.isFirstLaunchLiveData().observe(this, this::onFirstOpenChanged);
        }
    }

    private void onFirstOpenChanged(Boolean isAdRemoved) {

        Log.d("NewUserDialog Activity", "NewUserReward isFirstOpen: " + isAdRemoved);
        // A true value from isFirstLaunchLiveData opens the new-user dialog with the FIRST_OPEN
        // type.
        if (isAdRemoved) {
            showNewUserRewardDialog(RewardType.FIRST_OPEN);
        }
    }
    /**
     * 新用户奖励
     */

    public void observeNewUserReward() {

        // Requires the entrance to be bound because the callback changes its visibility;
        // initNewUserRewardEntrance assigns it before calling this.
        if (this.newUserRewardEntrance != null) {
            this.userRewardRepository.isNewUserLiveData().observe(this, this::onNewUserRewardReceived);
        }
    }

    private void onNewUserRewardReceived(Boolean isReceived) {
        Log.d("NewUserReward", String.format("[isReceived]: %b", isReceived));
        // INVISIBLE keeps the entrance's layout space. The top-bar observer in
        // initNewUserRewardEntrance also sets this visibility, so the most recent update wins.
        if (isReceived) {
            this.newUserRewardEntrance.setVisibility(View.INVISIBLE);
        } else {
            newUserRewardEntrance.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示新用户奖励弹窗
     *
     * @param type 弹窗来源
     */
    private void showNewUserRewardDialog(RewardType type) {
        LuckyLog.debug("MainActivity", String.format("showNewUserRewardDialog type: %s", type));
        // Shown directly through the fragment manager under a fixed tag, outside
        // WindowTaskManager's queue.
        NewUserRewardFragment.newInstance(type).show(getSupportFragmentManager(), "NewUserDialogFragment");
    }

    /**
     * 收集入口
     */

    private void initCollectEntrance() {

        // Paid channel only. The non-null check makes repeat calls from onTeldeVexCallback bind
        // views and observers only once.
        if (!AppConfig.getInstance().isFromPaidChannel()) {
            return;
        }
        if (collectEntrance != null) {
            return;
        }

        collectEntrance = this.findViewById(R.id.frameLayout_float_collect_entrance);
        collectEntrance.setVisibility(View.VISIBLE);
        // Each top-bar emission sets the entrance's visibility, hiding it while the overlay is up.
        MainStateHolder.getInstance().getTopBarVisible().observe(this, this::onCollectEntranceChanged);
        ImageView img = this.findViewById(R.id.imageView_float_collect_entrance);
        TextView tv = this.findViewById(R.id.textView_float_collect_entrance);
        collectEntrance.setOnClickListener(v -> onCollectEntranceClick(v));

        // Each new first award reloads the image with Glide and replaces the name text.
        CollectionHelper.getInstance().getFirstAwardLive().observe(this, award -> bindCollectInfo(img, tv, award));
        // Started here as well as in onResume, because a call from onTeldeVexCallback on a resumed
        // screen gets no new onResume.
        startEntranceAnimation();
    }

    private void onCollectEntranceChanged(Boolean show) {

        collectEntrance.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void onCollectEntranceClick(View v) {
        Analytics.INSTANCE.logClick(AnalyticsEvent.HomeAction.home_phone_cli.name());
        // Current position to tab id to analytics code. For example, position 2 on the paid
        // channel gives id 1 and code 3; an id without a code skips the statistic.
        Integer at = toAnalyticsTab(mapPositionToTab(mBottomNavigationView.getCurrentSelectedPosition()));
        if (at != null) LuckyStatistics.collectionEntAction(at);
        CollectionActivity.start(getHostActivity(), 4);
    }

    private static void bindCollectInfo(ImageView img, TextView tv, Product product) {

        // Glide ties the load to the image view's context.
        Glide.with(img.getContext()).load(product.getImage()).into(img);
        tv.setText(product.getName());
    }

    /**
     * 每日任务入口
     */
    private void initDailyMissionEntrance() {
        // Same guard pattern as the collect entrance: paid channel only, and bound only once.
        if (!AppConfig.getInstance().isFromPaidChannel()) {
            return;
        }
        if (this.dailyMissionEntrance != null) {
            return;
        }
        this.dailyMissionEntrance = this.findViewById(R.id.frameLayout_float_daily_mission_entrance);
        this.dailyMissionEntrance.setVisibility(View.VISIBLE);
        final ImageView img = this.dailyMissionEntrance.findViewById(R.id.imageView_float_daily_mission_entrance);
        // Hidden while the top-bar overlay is shown, visible otherwise.
        MainStateHolder.getInstance().getTopBarVisible().observe(this, this::onDailyMissionChanged);
        this.dailyMissionEntrance.setOnClickListener(v -> onDailyMissionClick(v));
    }

    private void onDailyMissionChanged(Boolean show) {
        this.dailyMissionEntrance.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void onDailyMissionClick(View v) {
        Analytics.INSTANCE.logClick(AnalyticsEvent.HomeAction.home_daily_cli.name());
        DailyDialogFragment.newMissionDialog(this, 6).showInActivity(this);
    }


    //----领红包
    public void initNewUserRewardEntrance() {
        //确保在gp环境
        if (!AppConfig.getInstance().isFromPaidChannel()) {
            // On other channels the entrance stays unbound, so observeNewUserReward does nothing.
            return;
        }
        if (this.newUserRewardEntrance != null) {
            return;
        }
        // Assigned before observeNewUserReward runs, since that method checks this field for
        // non-null.
        this.newUserRewardEntrance = this.findViewById(R.id.frameLayout_float_new_user_reward_entrance);
        final ImageView img = this.newUserRewardEntrance.findViewById(R.id.imageView_new_user_reward);
        // One CenterCrop instance serves both static bitmaps and animated WebP frames, through
        // WebpDrawableTransformation.
        com.bumptech.glide.load.resource.bitmap.CenterCrop byteReadWriteChannel = new com.bumptech.glide.load.resource.bitmap.CenterCrop();

        Glide.with(img.getContext()).load(R.mipmap.float_new_user_reward).optionalTransform(byteReadWriteChannel)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(byteReadWriteChannel)).into(img);

        MainStateHolder.getInstance().getTopBarVisible().observe(this, this::onNewUserRewardChanged);
        // Registered after the top-bar observer, so the received state and the overlay state both
        // write this view's visibility.
        this.observeNewUserReward();
        this.newUserRewardEntrance.setOnClickListener(v -> this.onNewUserRewardClick(v));

    }

    private void onNewUserRewardChanged(Boolean show) {
        this.newUserRewardEntrance.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void onNewUserRewardClick(View v) {
        showNewUserRewardDialog(RewardType.FROM_FLOAT_ENTRANCE);
    }


    /**
     * Stays null when the interactive-ad flag is off, so a later teldeVex callback checks the flag
     * again.
     */
    private View okSpinEntrance;

    private void initOkSpinEntrance() {
        //确保在gp环境
        if (!AppConfig.getInstance().isFromPaidChannel()) {
            return;
        }
        if (this.okSpinEntrance != null) {
            return;
        }
        // The A/B flag is read once per attempt; with it off, nothing is bound or logged.
        boolean isShowInteractAd = AbConfigManager.INSTANCE.getConfig().isInteractAdEnabled();
        LuckyLog.debug("MainActivity", String.format("isShowInteractAd: %b", isShowInteractAd));
        if (isShowInteractAd) {
            // Icon show event with type "1"; the App Luck entrance uses "2" for the same events.
            Analytics.INSTANCE.logAdIconEvent("icon_ad_show", "", "", "1", "", "");
            this.okSpinEntrance = this.findViewById(R.id.layout_ok_spin_entrance);
            this.okSpinEntrance.setVisibility(View.VISIBLE);
            MainStateHolder.getInstance().getTopBarVisible().observe(this, this::onOkSpinChanged);
            this.okSpinEntrance.setOnClickListener(v -> this.onOkSpinClick(v));
        }
    }

    private void onOkSpinChanged(Boolean show) {
        this.okSpinEntrance.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void onOkSpinClick(View v) {
        Analytics.INSTANCE.logAdIconEvent("icon_ad_cli", "", "", "1", "", "");
        // A not-ready result shows the no-network message dialog instead of opening the
        // interactive unit.
        Boolean isReady = OkSpin.isInteractiveReady("YOUR_OKSPIN_PLACEMENT_ID");
        LuckyLog.debug("OkspinSdkHelper", String.format("isInteractiveReady: %b", isReady));
        if (isReady) {
            OkSpin.openInteractive("YOUR_OKSPIN_PLACEMENT_ID");
        } else {
            MessageDialogFragment.newInstance(this.getString(R.string.tt_no_network), true).show(
                    this.getSupportFragmentManager(),
                    "SimpleTextDialog"
            );
        }
    }

    private View appLuckEntrance;

    /**
     * 初始化 App Luck 入口
     */
    private void initAppLuckEntrance() {
        // Bound once and only on the paid channel; with the flag off the field stays null and a
        // later call tries again.
        if (!AppConfig.getInstance().isFromPaidChannel() || appLuckEntrance != null) {
            return;
        }

        boolean isShowAppLuck = AbConfigManager.INSTANCE.getConfig().isAppLuckEnabled();

        LuckyLog.debug("MainActivity", String.format("isShowAppLuck: %b", isShowAppLuck));

        if (isShowAppLuck) {
            // Logged as type "2", matching the click event in onAppLuckClick.
            Analytics.INSTANCE.logAdIconEvent("icon_ad_show", "", "", "2", "", "");
            appLuckEntrance = findViewById(R.id.layout_float_app_luck);
            appLuckEntrance.setVisibility(View.VISIBLE);
            MainStateHolder.getInstance().getTopBarVisible().observe(this, this::onAppLuckChanged);
            appLuckEntrance.setOnClickListener(this::onAppLuckClick);
        }
    }

    private void onAppLuckChanged(Boolean visible) {
        // Hidden while the top-bar overlay is visible.
        appLuckEntrance.setVisibility(visible
                ? View.INVISIBLE
                : View.VISIBLE);
    }

    /**
     * 点击 App Luck 入口
     */
    private void onAppLuckClick(View v) {
        Analytics.INSTANCE.logAdIconEvent("icon_ad_cli", "", "", "2", "", "");
        startActivity(new Intent(this, AppLuckWebActivity.class));
    }

    private void initTaskModules() {
        // The record is reset before loadPiggyBank, so a stale previous-day record is never
        // loaded; updateDay then stamps today.
        AdShowCounter.INSTANCE.scheduleDailyReset();
        if (!AdRewardChecker.isToday(AdRewardHolder.PiggyBankFlowHolder.getLastRecord())) {
            rewardViewModel.resetDailyRecord();
        }
        rewardViewModel.loadPiggyBank();
        rewardViewModel.updateDay(AdRewardChecker.today());
    }

    //主动奖励
    private ProactiveViewModel proactiveViewModel;

    private void initProactiveTasks() {
        // Starts the first countdown for the proactive reward; onProactiveDismiss later starts the
        // gap countdown.
        proactiveViewModel.startFirstCountdownTimer();
    }

    private void checkBackFromCashOut() {
        //从提现页返回首页后需要检查是否需要发放主动奖励
        LuckyLog.debug("ProactiveRewardDialog",
                String.format("checkIsBackFromCastOut: %b", ProactiveRewardUtil.isBackFromCastOut())
        );
        // The flag is cleared before showing, so each return from cash-out grants at most one
        // prompt.
        if (ProactiveRewardUtil.isBackFromCastOut()) {
            ProactiveRewardUtil.saveIsBackFromCastOut(false);
            this.showProactiveReward();
        }
    }

    private void onTabClick() {
        LuckyLog.debug("ProactiveRewardDialog", "onTabClick");
        // Every tab tap or reselect passes through the same three-part check as the cash-out
        // return.
        this.showProactiveReward();
    }

    private void showProactiveReward() {

        // All three must hold: paid channel, a pending reward, and ad permission.
        if (AppConfig.getInstance().isFromPaidChannel() && ProactiveRewardUtil.hasPendingReward()
                && ProactiveRewardUtil.canShowAd()) {
            //显示主动奖励弹窗
            ProactiveRewardDialogFragment.newInstance().setCallback(this::onProactiveDismiss).show(
                    this.getSupportFragmentManager(),
                    "ProactiveRewardDialogFragment"
            );
        }
    }

    private void onProactiveDismiss(final BaseDialogFragment dialog) {

        // Dismissing the dialog starts the countdown to the next proactive reward.
        this.proactiveViewModel.startGapCountdownTimer();
    }

    public Integer toAnalyticsTab(Integer tabId) {
        // Maps the ids of tabIds in their order to codes 1 to 5. For example, 7 gives 2 and 8
        // gives 5; any other id, such as 2 or 5, gives null.
        if (tabId == null) return null;
        if (tabId == 0) return 1;
        if (tabId == 7) return 2;
        if (tabId == 1) return 3;
        if (tabId == 6) return 4;
        if (tabId == 8) return 5;
        return null;
    }

    private int mapPositionToTab(int position) {//位置映射为tab编号
        // An out-of-range position falls back to the list's first id. For example, on the non-paid
        // channel with {0, 8}, position 1 gives 8 and position 3 gives 0.
        if (AppConfig.getInstance().isFromPaidChannel()) {
            return ArrayUtils.getOrDefault(tabIds, position, tabIds[0]);
        } else {
            return ArrayUtils.getOrDefault(fallbackTabIds, position, fallbackTabIds[0]);
        }
    }

    private int mapTabToPosition(int tabId) {
        int[] ids;
        if (AppConfig.getInstance().isFromPaidChannel()) {
            ids = tabIds;
        } else {
            ids = fallbackTabIds;
        }
        // Linear scan of the current list. An id that is absent, such as 2, returns 0, the first
        // position.
        for (int i = 0; i < ids.length; i++) {
            if (tabId == ids[i]) {
                return i;
            }
        }

        return 0;
    }

    public void showLoadingThenRefresh() {
        // Does nothing off the paid channel, so non-paid teldeVex callbacks neither show the
        // loading dialog nor re-run the default-tab choice.
        if (!AppConfig.getInstance().isFromPaidChannel()) {
            return;
        }
        // Uses a fresh observer from the factory; the tag ties it to the same dialog as the
        // mainViewModel loading observer.
        this.dialogShowerFactory.apply(LoadingDialog::new).apply("loading_dialog_9002").onChanged(true);
        //显示2s
        ThreadMode2.mainThread.executeDelayed(() -> this.onLoadingTimeout(), 2000L);
    }

    private void onLoadingTimeout() {
        // Hides the loading dialog after the delay, then re-runs the default-tab choice, which
        // returns at once on a warm start.
        this.dialogShowerFactory.apply(LoadingDialog::new).apply("loading_dialog_9002").onChanged(false);
        this.restoreDefaultTab();
    }
    /**
     * 根据渠道构建底部导航
     */
    private void setupBottomTabs() {
        // Clearing first lets repeated calls rebuild the bar without duplicating items.
        this.mBottomNavigationView.clearAll();
        // Replaces the static fallback list with {8} for the rest of the process, so later
        // position mapping on this channel uses only tab id 8.
        if (!AppConfig.getInstance().isFromPaidChannel() && !AbConfigManager.INSTANCE.getConfig().isScratchEnabled()) {
            fallbackTabIds = new int[]{8};
        }
        int[] itemIds = AppConfig.getInstance().isFromPaidChannel() ? tabIds : fallbackTabIds;
        // An id without a case adds no item and would shift every later position away from the
        // list index; the current lists contain only ids that have cases.
        for (int itemId : itemIds) {
            switch (itemId) {
                case 0:
                    this.mBottomNavigationView.addItem(
                            new BottomNavigationItem(R.mipmap.tab_home_selected, R.string.menu_home).setInactiveIconResource(R.mipmap.tab_home));
                    break;
                case 1:
                    this.mBottomNavigationView.addItem(
                            new BottomNavigationItem(R.mipmap.tab_spin_selected, R.string.menu_spin).setInactiveIconResource(R.mipmap.tab_spin));
                    break;
                case 2:
                    this.mBottomNavigationView.addItem(
                            new BottomNavigationItem(R.mipmap.ic_nav_raffle_selected, R.string.menu_raffle).setInactiveIconResource(R.mipmap.ic_nav_raffle));
                    break;
                case 3:
                    this.mBottomNavigationView.addItem(
                            new BottomNavigationItem(R.mipmap.tab_slot_selected, R.string.menu_slot).setInactiveIconResource(R.mipmap.tab_slot));
                    break;
                case 5:
                    this.mBottomNavigationView.addItem(
                            new BottomNavigationItem(R.mipmap.tab_collection_selected, R.string.menu_collection).setInactiveIconResource(R.mipmap.tab_collection));
                    break;
                case 6:
                    this.mBottomNavigationView.addItem(
                            new BottomNavigationItem(R.mipmap.tab_snatch_selected, R.string.tab_snatch).setInactiveIconResource(R.mipmap.tab_snatch));
                    break;
                case 7:
                    this.mBottomNavigationView.addItem(
                            new BottomNavigationItem(R.mipmap.tab_dice_seleccted, R.string.menu_dice).setInactiveIconResource(R.mipmap.tab_dice));
                    break;
                case 8:
                    this.mBottomNavigationView.addItem(
                            new BottomNavigationItem(R.mipmap.ic_nav_one_pen_selected, R.string.menu_one_pen).setInactiveIconResource(R.mipmap.ic_nav_one_pen));
                    break;
                default:
                    break;
            }

        }
        // The bar draws its items only after initialise, so this must follow the additions.
        this.mBottomNavigationView.initialise();
    }

    /**
     * 设置侧边栏菜单项
     */
    private void setupMenuItems() {
        // Entries tied to the paid channel are shown or hidden from this one flag; the debug
        // entries are always hidden.
        boolean paidChannel = AppConfig.getInstance().isFromPaidChannel();
        ViewUtil.setGone(mRaffleTicketsMenuItem, !paidChannel);
        mMediationDebugger.setVisibility(View.GONE);
        findViewById(R.id.tv_debug).setVisibility(View.GONE);
        findViewById(R.id.tv_crash_debug).setVisibility(View.GONE);
        findViewById(R.id.tv_app_luck_creative).setVisibility(View.GONE);

        ViewUtil.setGone(mSlotMenuItem, !paidChannel);
        ViewUtil.setGone(mSignInMenuItem, !paidChannel);
        mCollectionMenuItem.setVisibility(paidChannel ? View.VISIBLE : View.GONE);
        mSnatchMoneyMenuItem.setVisibility(paidChannel ? View.VISIBLE : View.GONE);

        mCashOutMenuEntry.setVisibility(paidChannel ? View.VISIBLE : View.GONE);
        mRedeemRewardsMenuEntry.setVisibility(paidChannel ? View.VISIBLE : View.GONE);

        if (paidChannel) {
            // The observer removes itself after the first non-null user, so the cash-out icon and
            // the wallet float refresh happen once per call.
            UserInfoManager.getInstance().getUserInfo().observe(this, new Observer<UserInfo>() {
                @Override
                public void onChanged(UserInfo userInfo) {
                    update(userInfo);
                }

                public void update(UserInfo userInfo) {
                    if (userInfo != null) {
                        CurrencyUnit currencyUnit = CurrencyUnit.fromSymbol(userInfo.getCurrency());
                        mCashOutIcon.setImageResource(currencyUnit.menuIconRes);
                        UserInfoManager.getInstance().getUserInfo().removeObserver(this);
                        walletFloatUnit.refreshUI(userInfo);
                    }
                }
            });
        }
    }

    private boolean switchTab(final int itemId) {
        // Tab 6 gets the white-on-dark carousel and the purple tab background; other tabs reverse
        // both.
        if (itemId == 6) {
            // -1 is the ARGB int for opaque white.
            this.mCarouselView.setTextColor(-1);
            this.mCarouselView.setBackgroundColor(Color.parseColor("#4D000000"));
            // The alpha check keeps repeated switches to the same kind of tab from restarting the
            // fade.
            if (mTabSnatchBackgroundView.getAlpha() != 1) {
                mTabSnatchBackgroundView.animate().alpha(1).start();
            }
        } else {
            this.mCarouselView.setTextColor(Color.parseColor("#ff52c3aa"));
            this.mCarouselView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            if (mTabSnatchBackgroundView.getAlpha() != 0) {
                mTabSnatchBackgroundView.animate().alpha(0).start();
            }
        }
        Integer at = toAnalyticsTab(itemId);
        if (at != null) LuckyStatistics.collectionEntShow(at);
        // The bar is synced with listener notification off, so it does not call back into
        // switchTab.
        int position = this.mapTabToPosition(itemId);
        this.mBottomNavigationView.selectTab(position, false);

        switch (itemId) {
            case 0:
                LuckyStatistics.tabAction(1);
                this.mBg.setImageResource(R.mipmap.scratch_bg);
                this.mBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.mBg.setBackgroundColor(0);
                LuckyStatistics.tabShow(1);
                break;
            case 1:
                LuckyStatistics.tabAction(2);
                this.mBg.setImageResource(R.mipmap.spin_bg);
                this.mBg.setScaleType(ImageView.ScaleType.FIT_START);
                this.mBg.setBackgroundColor(Color.parseColor("#FDFDFD"));
                LuckyStatistics.tabShow(2);
                break;
            case 2:
                LuckyStatistics.tabAction(3);
                this.mBg.setImageResource(R.mipmap.spin_bg);
                this.mBg.setScaleType(ImageView.ScaleType.FIT_START);
                this.mBg.setBackgroundColor(Color.parseColor("#FDFDFD"));
                LuckyStatistics.tabShow(3);
                break;
            case 3:
                LuckyStatistics.tabAction(5);
                LuckyStatistics.tabShow(5);
                this.mBg.setImageResource(R.mipmap.spin_bg);
                this.mBg.setScaleType(ImageView.ScaleType.FIT_START);
                this.mBg.setBackgroundColor(Color.parseColor("#FDFDFD"));
                break;
            case 5:
                LuckyStatistics.tabAction(4);
                this.mBg.setImageResource(R.mipmap.spin_bg);
                LuckyStatistics.tabShow(4);
                this.mBg.setScaleType(ImageView.ScaleType.FIT_START);
                this.mBg.setBackgroundColor(Color.parseColor("#FDFDFD"));
                break;
            case 6:
                LuckyStatistics.tabAction(6);
                // Only tab 6 clears the background image and relies on the background color alone.
                this.mBg.setImageBitmap(null);
                LuckyStatistics.tabShow(6);
                this.mBg.setScaleType(ImageView.ScaleType.FIT_START);
                this.mBg.setBackgroundColor(Color.parseColor("#FDFDFD"));
                break;
            case 7:
                LuckyStatistics.tabAction(7);
                this.mBg.setImageResource(R.mipmap.spin_bg);
                this.mBg.setScaleType(ImageView.ScaleType.FIT_START);
                this.mBg.setBackgroundColor(Color.parseColor("#FDFDFD"));
                LuckyStatistics.tabShow(7);
                break;
            case 8:
                LuckyStatistics.tabAction(8);
                this.mBg.setImageResource(R.mipmap.mini_game_background);
                this.mBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.mBg.setBackgroundColor(0);
                LuckyStatistics.tabShow(8);
                break;
            default:
                break;
        }

        getCurrentIndex();
        // Shows the fragment for the tab id in the container; the fragment factory set in onCreate
        // builds it.
        this.showFragment(R.id.fragment_container, itemId);
        return true;
    }

    private void onTeldeVexCallback(String teldeVex, int order) {
        // Re-runs the channel-dependent setup when AppConfig reports a change. Each entrance init
        // returns early if it is already bound, so repeated callbacks do not add observers twice.
        LuckyLog.debug("MainActivity", "onCreate: callback teldevex" + order);
        Analytics.INSTANCE.logTeldeVex(2);
        this.showLoadingThenRefresh();
        this.setupMenuItems();

        initCollectEntrance();
        initDailyMissionEntrance();
        initNewUserRewardEntrance();

        initOkSpinEntrance();

        initAppLuckEntrance();

        SignManager.getInstance().refreshSignDays();
        // The listener is registered in onCreate before mainFloatUnit is created, so this callback
        // may arrive while the field is still null.
        if (mainFloatUnit != null) {
            mainFloatUnit.observeFloatVisibility();
        }
    }


    // 返回键：不在抢钱页时弹出抢钱引导，在抢钱页时弹出骰子引导
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // A do-while(false) lets break jump straight to the default handling when the top-bar
        // overlay is up.
        do {
            if (Boolean.TRUE.equals(MainStateHolder.getInstance().getTopBarVisible().getValue())) {
                break;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The snatch exit dialog takes precedence when the user is not on tab 6; otherwise
                // the chess dialog is tried when not on tab 7.
                if (getCurrentIndex() != 6 && ExitDialogHelper.getInstance().canShow(ExitDialogHelper.TYPE_SNATCH)) {
                    ExitDialogHelper.getInstance().showSnatchDialog(this.getSupportFragmentManager(), index -> this.onCashOutDialogResult(index));
                    LuckyStatistics.snatchPopupShow(1);
                    LuckyStatistics.exitPopShow(2);
                    // Returning true consumes the back key, so the activity is not closed.
                    return true;
                }
                if (getCurrentIndex() != 7 && ExitDialogHelper.getInstance().canShow(ExitDialogHelper.TYPE_CHESS)) {
                    ExitDialogHelper.getInstance().showChessDialog(this.getSupportFragmentManager(), index -> this.onRewardDialogResult(index));
                    LuckyStatistics.exitPopShow(1);
                    return true;
                }
            }
        } while (false);
        // Reached when an overlay is up, the key is not back, or neither exit dialog may show.
        return super.onKeyUp(keyCode, event);
    }

    private void onCashOutDialogResult(int index) {
        // Result 3 finishes the activity, 1 only logs a close, and 2 moves to the snatch tab 6.
        if (index == 3) {
            LuckyStatistics.exitPopClose(2);
            this.finish();
        } else if (index == 1) {
            LuckyStatistics.exitPopClose(2);
        } else if (index == 2) {
            LuckyStatistics.exitPopAction(2);
            LuckyStatistics.snatchPopupClick(1);
            LuckyStatistics.snatchShow(3);
            switchTab(6);
        }
    }

    private void onRewardDialogResult(int index) {
        // Same result codes as the snatch dialog, but 2 moves to the dice tab 7.
        if (index == 3) {
            LuckyStatistics.exitPopClose(1);
            this.finish();
        } else if (index == 1) {
            LuckyStatistics.exitPopClose(1);
        } else if (index == 2) {
            LuckyStatistics.exitPopAction(1);
            switchTab(7);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both the config listener and the event bus so neither keeps calling a
        // destroyed activity.
        AppConfig.getInstance().removeTeldeVexListener(teldeVexListener);
        EventBusHolder.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFree(final Events.FlagEvent event) {
        // Forwards the event flag into the view model's error LiveData on the main thread.
        this.mainViewModel.getError().setValue(event.enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRaffle(final Events.UpdateEvent event) {
        // Any update event resets the refresh LiveData to false.
        this.mainViewModel.getRefresh().setValue(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedeemSucceed(final Events.IntEvent event) {
        // Value 3 also updates the piece record; every value refreshes the collection.
        if (event.getValue() == 3) {
            CollectionHelper.getInstance().refresh();//刷新收集页
            PieceManager.getInstance().updateRecord();
        } else {
            CollectionHelper.getInstance().refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommerRewardClose(final Events.ClearEvent event) {
        if (AppConfig.getInstance().isFromPaidChannel()) {
            // mainFloatUnit is created in onCreate, which runs before any event reaches this
            // handler.
            mainFloatUnit.trackPaypalShow();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the launch one.
        this.setIntent(intent);
        this.handleLaunchIntent(intent);
    }

    private void handleLaunchIntent(final Intent intent) {

        // The two blocks below are independent, so an intent carrying both flags runs both.
        if (intent == null) { return; }

        if (intent.getBooleanExtra("from_persistent_ntf", false)) {
            // Records "2" as the last window name for a persistent-notification click and "3" for
            // a heads-up click.
            LuckyApplication.getInstance().getActivityMonitor().setLastWindowName("2");
            LuckyStatistics.localPushClick(intent.getStringExtra("persistent_ntf_cli_entrance"));
            if (intent.getBooleanExtra("to_daily_task", false)) {
                this.openDailyMissions();
            } else {
                // Falls back to tab id 0 when the extra is missing.
                this.selectMainTab(intent.getIntExtra("main_tab", 0));
            }
        }

        if (intent.getBooleanExtra("from_heads_up_ntf", false)) {
            // Sets the static flag on HeadsUpScheduler when a heads-up notification opens the
            // screen.
            HeadsUpScheduler.interrupted = true;
            LuckyApplication.getInstance().getActivityMonitor().setLastWindowName("3");
            LuckyStatistics.notiPushClick(String.valueOf(intent.getIntExtra("push_style_id", 1)));
            if (intent.getBooleanExtra("show_reward_dialog", false)) {
                // When rewards return, the placeholder EmptyDialogFragment window is removed and
                // either a reward dialog is queued or the queue moves to its next window.
                this.mainViewModel.observeRewards(new MainViewModel.RewardCallback() {
                    @Override
                    public void onReturn(RewardParam param) {
                        WindowTaskManager.Companion.getInstance().removeWindow(EmptyDialogFragment.class.getSimpleName());
                        if (param != null) {
                            WindowTaskManager.Companion.getInstance().addAndShow(MainActivity.this, MainActivity.this.getSupportFragmentManager(), MainActivity.this.createRewardDialog(param));
                        } else {
                            WindowTaskManager.Companion.getInstance().showNext(MainActivity.this, MainActivity.this.getSupportFragmentManager());
                        }
                    }
                }, this);
                // Queues the placeholder window without showing it, so it holds its place in
                // WindowTaskManager until the reward callback removes it.
                this.showDailyDialog();
            } else {
                this.selectMainTab(intent.getIntExtra("main_tab", 0));
            }
        }

    }

    private void openDailyMissions() {
        // Skips opening when a daily dialog is already visible, so notification taps do not stack
        // copies.
        if (!DailyDialogFragment.isVisibleToUser) {
            DailyDialogFragment.newMissionDialog(this, 3).showInActivity(this);
        }
    }

    private void selectMainTab(int tabId) {
        // Switches content first, then selects the bar item with listener notification on, so the
        // bar's OnTabSelectedListener runs as well.
        this.switchTab(tabId);
        int position = this.mapTabToPosition(tabId);
        this.mBottomNavigationView.selectTab(position);
    }

    private void showOpenRewardDialog() {
        // markShowing is called before the dialog is queued, so OpenAdManager knows the dialog is
        // in progress.
        boolean shouldShow = OpenAdManager.INSTANCE.shouldShowOpenAd();
        LuckyLog.verbose("OpenRewardTag", "是否需要出启动奖励弹窗:" + shouldShow);
        if (shouldShow) {
            OpenAdManager.INSTANCE.markShowing();
            OpenRewardDialog openRewardDialog = new OpenRewardDialog();
            openRewardDialog.setOnDismissCallback(() -> this.showUserWalletDialog());
            // Priority 0, cancelable and not dismissable; when it closes, showUserWalletDialog
            // runs.
            WindowWrapper dialogWrapper = new WindowWrapper.Builder(openRewardDialog).setPriority(0).setType(WindowType.DIALOG).setWindowName(openRewardDialog.getName()).setCancelable(true).setDismissable(false).build();
            WindowTaskManager.Companion.getInstance().addAndShow(this, this.getSupportFragmentManager(), dialogWrapper);
        }
    }

    /**
     * Returns Unit because it serves as a Kotlin function callback. It always shows the wallet
     * dialog, and shows the piggy bank only when all four conditions hold.
     */
    private Unit showUserWalletDialog() {

        UserWalletDialogFragment.newInstance().show(this.getSupportFragmentManager(), "UserWalletDialogFragment");
        if (!LuckyApplication.getInstance().getActivityMonitor().isInForeground() && !AdRewardHolder.PiggyBankFlowHolder.isDialogShownToday() && !AdRewardHolder.PiggyBankFlowHolder.isRewardClaimed() && AbConfigManager.INSTANCE.getConfig().isPiggyEnabled()) {
            LuckyLog.verbose("OpenRewardTag", "非首日冷启动出启动储钱罐弹窗:");
            UserPiggyBankDialogFragment piggyBankDialogFragment = UserPiggyBankDialogFragment.newInstance(4);
            // Source code 4 is passed to the piggy-bank dialog.
            piggyBankDialogFragment.show(this.getSupportFragmentManager(), "UserPiggyBankDialogFragment");
        }
        return Unit.INSTANCE;
    }

    private void checkFirstLaunch() {
        LuckyApplication application = LuckyApplication.getInstance();
        // On the first start, records the open-ad time so later starts can decide whether to show
        // the open reward.
        if (application.getActivityMonitor().isFirstStart()) {
            LuckyLog.debug("OpenRewardTag", "首次冷启动初始化启动展示时机");
            OpenAdManager.INSTANCE.recordOpenAdShown();
        }
    }

    private void initActionDialog() {
        NetworkErrorDialog dialog = new NetworkErrorDialog();

        // Priority 10, cancelable and not dismissable, matching the open-reward window except for
        // priority.
        this.actionDialog = new WindowWrapper.Builder(dialog).setPriority(10).setType(WindowType.DIALOG).setWindowName(dialog.getName()).setCancelable(true).setDismissable(false).build();
        dialog.setRetryListener(v -> this.onActionDialogClick(v));
    }

    /**
     * Retry closes the window and reloads only what is still missing; collection data is reloaded
     * every time.
     */
    private void onActionDialogClick(View v) {
        this.actionDialog.getWindow().dismiss();
        if (UserInfoManager.getInstance().getUserInfo().getValue() == null) {
            UserInfoManager.getInstance().refreshUserInfo();
        }
        if (this.mainViewModel.getEvents().getValue() == null) {
            this.mainViewModel.loadEvents();
        }
        CollectionHelper.getInstance().loadData();
    }

    private void showDailyDialog() {
        EmptyDialogFragment dialog = new EmptyDialogFragment();
        // Priority 1 like the reward dialog, but the dismissable flag is left at the builder
        // default.
        WindowWrapper wrapper = new WindowWrapper.Builder(dialog).setPriority(1).setType(WindowType.DIALOG).setWindowName(dialog.getName()).setCancelable(true).build();

        WindowTaskManager.Companion.getInstance().addWindow(wrapper);
    }

    private WindowWrapper createRewardDialog(RewardParam data) {

        RewardDialogFragment dialog = new RewardDialogFragment();
        // Close and OK both dismiss the dialog and remove its window by class simple name from the
        // manager.
        WindowWrapper wrapper = new WindowWrapper.Builder(dialog).setPriority(1).setType(WindowType.DIALOG).setWindowName(dialog.getName()).setCancelable(true).setDismissable(true).build();

        dialog.withParams(data);
        dialog.setCloseListener(v -> closeRewardDialog(dialog, v));
        dialog.setOkListener(v -> closeRewardDialogFromButton(dialog, v));
        return wrapper;
    }

    /**
     * Shared behavior for both reward buttons: dismiss the fragment, then drop its entry from
     * WindowTaskManager.
     */
    private static void closeRewardDialog(RewardDialogFragment dialog, View v) {
        dialog.dismiss();
        WindowTaskManager.Companion.getInstance().removeWindow(RewardDialogFragment.class.getSimpleName());
    }

    /**
     * 奖励dialog点击ok关闭处理
     *
     * @param dialog dialog
     * @param v      view
     */
    private static void closeRewardDialogFromButton(RewardDialogFragment dialog, View v) {
        dialog.dismiss();
        WindowTaskManager.Companion.getInstance().removeWindow(RewardDialogFragment.class.getSimpleName());
    }

    /**
     * 冷启动时按默认配置选择显示的页面
     */
    private void restoreDefaultTab() {
        LuckyApplication application = LuckyApplication.getInstance();
        // Warm starts keep whatever initBottomNavigation already selected.
        if (application.getActivityMonitor().isInForeground()) { return; }
        int showTab = MainTabHelper.getDefaultShowTab();
        LuckyLog.error("MainTabHelperTAG", "默认显示主页:" + showTab);
        // Non-paid users always start on showTab 1, which selects position 0.
        if (!AppConfig.getInstance().isFromPaidChannel()) {
            LuckyLog.error("MainTabHelperTAG", "非买量用户，显示刮刮卡:" + 1);
            showTab = 1;//默认显示刮刮卡
        }
        // showTab 1 to 5 selects position showTab minus 1. Values 6 and 7 open the collection or
        // slot activity over position 0. Value 8 passes an out-of-range position, so no bar item
        // is selected, then switches to tab id 2.
        switch (showTab) {
            case 1:
                this.initBottomNavigation(0);
                break;
            case 2:
                this.initBottomNavigation(1);
                break;
            case 3:
                this.initBottomNavigation(2);
                break;
            case 4:
                this.initBottomNavigation(3);
                break;
            case 5:
                this.initBottomNavigation(4);
                break;
            case 6:
                CollectionActivity.start(this, 1);
                this.initBottomNavigation(0);
                break;
            case 7:
                SlotActivity.start(this);
                this.initBottomNavigation(0);
                break;
            case 8:
                this.initBottomNavigation(8);
                switchTab(2);
                break;
            default:
                this.initBottomNavigation(0);
                break;
        }
    }
}
