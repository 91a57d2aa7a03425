/*
 * Runs the prize-wheel screen by wiring SpinViewModel's LiveData streams to the wheel view, the
 * pointer button, a countdown text and a set of tagged child dialogs. A tap on the pointer either
 * starts a spin at once or marks a reward-ad load, and onAdStateChanged then shows an interstitial
 * or rewarded ad and spins when it closes. Spin outcomes arrive on the claim result stream: the
 * wheel animates to the prize index and then asks the view model for the reward dialog. Before a
 * spin starts the activity window is made untouchable, and it is made touchable again on an error
 * result or when a used/total update finds the wheel stopped. Dialogs are found by fixed tags so
 * that onAttachFragment can attach listeners, and a first-play guide highlights the pointer.
 */
package com.mivoria.ui.main.spin;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.core.util.Supplier;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.app.hubert.guide.model.RelativeGuide;
import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.ads.AdCodes;
import com.mivoria.ads.RewardAdManager;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.abtest.AbConfigManager;
import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.data.firstplay.FirstPlayUtil;
import com.mivoria.ui.base.LifeCircleEvent;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.dialog.SingleAlertDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.MainActivity;
import com.mivoria.ui.main.MainViewModel;
import com.mivoria.ui.main.collection.CollectionActivity;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.spin.util.SpinLogUtils;
import com.mivoria.ui.main.spin.view.LuckySpinView;
import com.mivoria.util.Logger2;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ScreenUtil;
import com.mivoria.util.event.Events;

import app.core2.ToastUtils;

import kotlin.Unit;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 幸运大转盘
 */
public class SpinFragment extends Fragment {

    private static final String TAG = "SpinFragment";
    /**
     * Label for the guide controller; dismissGuide resets this same label, so the two must stay
     * equal.
     */
    private static final String guideTag = String.format("%s guide", TAG);
    private MainViewModel mainViewModel;
    private SpinViewModel spinViewModel;
    /**
     * Curried factory: a dialog supplier, then a tag, gives an Observer<Boolean> that shows or
     * dismisses the dialog with that tag, so one tag maps to at most one live dialog.
     */
    private Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> dialogFactory;
    /**
     * Read once at construction and shared by observeFirstPlay, onHiddenChanged and
     * onGuideClicked.
     */
    private final LiveData<Boolean> firstPlayData = FirstPlayUtil.getFirstPlaySpin();
    private com.app.hubert.guide.core.Controller guideController;
    private LuckySpinView spinView;
    private ImageView pointerImage;
    private View lotteryButton;
    private TextView expiredText;
    /**
     * Taken from the A/B config when the fragment is constructed; showGuide does nothing while it
     * is false.
     */
    boolean isShowGuide;
    /**
     * Set by updateExpireInfo and read by ExpireSpinCircleEvent; stays null until the first reward
     * event, and getDelayMillis returns -1 while it is null.
     */
    private ServerTimeAware serverClock; // 更新时间计时工具(当前时间)
    /**
     * Expiry instant in milliseconds on the same scale as serverClock.getServerTime(), since the
     * countdown subtracts one from the other.
     */
    private long expireTime; // 记录过期时间

    public SpinFragment() {
        isShowGuide = AbConfigManager.INSTANCE.getConfig().isFunGuideEnabled();
        guideController = null;
    }

    // FragmentActivity同Fragment数据数据
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onViewCreated, so every observer registered there can rely on both
        // view models. MainViewModel is scoped to the activity and shared, while SpinViewModel
        // belongs to this fragment and receives the activity's events through bindEventSource.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        spinViewModel = new ViewModelProvider(this).get(SpinViewModel.class);
        spinViewModel.bindEventSource(mainViewModel.getEvents());
        spinViewModel.setCollectionModel(CollectionHelper.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_spin, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The cast requires the host to be a MainActivity; this reference is captured by the
        // result, spin-ready and ad callbacks to toggle the window touch flag.
        final MainActivity activity = (MainActivity) getActivity();

        // 跳转到转盘收集列表
        spinViewModel.getCollectionVisible().observe(getViewLifecycleOwner(), this::openCollection);

//      lottery_pointer
        pointerImage = view.findViewById(R.id.btn_lottery_pointer);
        pointerImage.setOnTouchListener(new PressScaleTouchListener());

//      转盘
        spinView = view.findViewById(R.id.lucky_spin_view);

//      产出dialog工厂
        dialogFactory = this::createDialogFactory;

        // implicitly showing user reward dialog
        spinViewModel.getClaimResult().observe(getViewLifecycleOwner(), (pair) -> onLotteryResult(activity, pair));

        final ImageView ruleButton = view.findViewById(R.id.spin_rules);
        //规则说明
        ruleButton.setOnClickListener(this::openSpinRules);

//      转盘页 转盘按钮
        final View lotteryView = view.findViewById(R.id.lucky_spin_lottery);

//      剩余转盘次数
        final View turntableTimesView = view.findViewById(R.id.turntable_times);

//      免费转盘
        final View lotteryNumberView = view.findViewById(R.id.lucky_spin_lottery_number);

//      过期时间显示
        expiredText = view.findViewById(R.id.lucky_spin_expired);
//      转盘图标按钮显示和关闭
        lotteryButton = view.findViewById(R.id.btn_lottery);

//      处理button显隐藏
        spinViewModel.getSpinState().observe(getViewLifecycleOwner(), spinState -> updateButtonsForState(lotteryView, turntableTimesView, lotteryNumberView, spinState));

        // One countdown per view lifecycle; each reward event refreshes its clock and expiry
        // fields and registers it again.
        ExpireSpinCircleEvent expireSpinCircleEvent = new ExpireSpinCircleEvent(getViewLifecycleOwner());
        // 更新细节信息，时间等
        spinViewModel.getRewardEvent().observe(getViewLifecycleOwner(), pair -> updateExpireInfo(expireSpinCircleEvent, pair));
        //转盘奖池列表
        spinViewModel.getAwardsList().observe(getViewLifecycleOwner(), this::updatePrizes);

        //免费转盘   剩余转盘次数
        final TextView remainingTimesView = view.findViewById(R.id.lucky_spin_remain_times);
        // Shows used and total counts, e.g. the pair (1, 3) renders as "(1/3)".
        spinViewModel.getRemainingTimesState().observe(getViewLifecycleOwner(), pair -> showRemainingTimes(remainingTimesView, pair));
        spinViewModel.getRewardParam().observe(getViewLifecycleOwner(), this::showRewardDialog);

        // loading
        spinViewModel.getDialogShowing().observe(
                getViewLifecycleOwner(),
                dialogFactory.apply(LoadingDialog::new).apply("dialog_loading_u223")
        );

        // caching hint
        spinViewModel.getCollectionHint().observe(
                getViewLifecycleOwner(),
                dialogFactory.apply(SpinFragment::createVideoCachingDialog).apply("dialog_video_caching_5645")
        );

        // Retry in this dialog starts the rotation again through onRetryClicked.
        spinViewModel.getFailureSignal().observe(
                getViewLifecycleOwner(),
                dialogFactory.apply(NetworkErrorDialog::new).apply("dialog_network_retry_7043")
        );

        // Each used/total update recomputes the spin state and rebinds the pointer's click
        // listener with the newest pair.
        spinViewModel.getUsedTimesState().observe(getViewLifecycleOwner(), (Pair) -> {
            onSpinReady(activity, Pair);
        });
        observeAdState();
        observeFirstPlay();
    }


    private void openCollection(Boolean visible) {
        // Only a true value opens the screen; false and null are ignored.
        if (!Boolean.TRUE.equals(visible)) {
            return;
        }
        // Resets the flag to false, so a later re-observation, such as after view recreation, does
        // not receive true again and reopen the screen.
        spinViewModel.getCollectionVisible().setValue(false);
        CollectionActivity.start(getActivity(), 2);
    }

    private Function<String, Observer<Boolean>> createDialogFactory(Supplier<DialogFragment> supplier) {
        return (tag) -> this.createDialogObserver(supplier, tag);
    }

    private Observer<Boolean> createDialogObserver(Supplier<DialogFragment> supplier, String tag) {
        return (show) -> this.toggleDialog(tag, supplier, show);
    }

    /**
     * A true value shows a new dialog only if none with the tag exists, so repeated true values
     * create no duplicates. False dismisses only an existing dialog, null does nothing, and
     * dismissAllowingStateLoss still works after the state has been saved.
     */
    private void toggleDialog(String tag, Supplier supplier, Boolean show) {
        final DialogFragment fragment = (DialogFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (Boolean.TRUE.equals(show) && fragment == null) {
            ((DialogFragment) supplier.get()).show(getChildFragmentManager(), tag);
        } else if (Boolean.FALSE.equals(show) && fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * If first is true, the wheel resets; otherwise second is the prize index to spin to. A value
     * of -1 marks an error: it shows a toast, makes the window touchable again and spins to index
     * 0 with no reward dialog afterwards.
     */
    private void onLotteryResult(MainActivity activity, Pair<Boolean, Integer> result) {
        SpinLogUtils.logPair(result);
        SpinLogUtils.logValue(result.first);
        if (result.first) {
            spinView.resetSpin();
        } else {
            SpinLogUtils.logValue(result.second);
            if (result.second == -1) {
                LuckyLog.debug(TAG, "onChanged: 抽奖出错了");
                ToastUtils.show(getActivity(), R.string.lottery_is_wrong);
                assert activity != null;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // Example: (false, 4) spins to slot 4 and then asks for the reward dialog, while
            // (false, -1) spins to slot 0 and shows nothing at the end.
            spinView.spinTo(result.second != -1 ? result.second : 0, 0.5f, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    int prizeIndex = result.second;
                    if (prizeIndex != -1) {
                        // 中奖弹窗
                        if (getActivity() == null) {
                            return;
                        }
                        FragmentManager childFragmentManager = null;
                        // getChildFragmentManager throws IllegalStateException when the fragment
                        // is not attached; the catch turns that into null, and the dialog is
                        // skipped.
                        try {
                            childFragmentManager = getChildFragmentManager();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        if (childFragmentManager == null) {
                            return;
                        }
                        spinViewModel.showRewardDialog(childFragmentManager);
                    }
                }
            });
        }
    }


    private void openSpinRules(View view) {
        LuckyStatistics.questionAction(2);
        startActivity(new Intent(getActivity(), SpinRulesActivity.class));
    }

    /**
     * Null states are ignored. Only EXPIRED changes expiredText, and this method never hides it
     * again.
     */
    private void updateButtonsForState(View lotteryView, View turntableTimesView, View lotteryNumberView, SpinViewModel.SpinState spinState) {

        if (spinState == null) {
            return;
        }
        // Baseline: both views are shown, and the switch hides them per state, so an unhandled
        // state leaves both visible.
        lotteryView.setVisibility(VISIBLE);
        turntableTimesView.setVisibility(VISIBLE);
        LuckyLog.debug(TAG, "onViewCreated: " + spinState);
        switch (spinState) {
            case FREE:     //免费可抽奖
                lotteryButton.setVisibility(VISIBLE);
                lotteryView.setVisibility(VISIBLE);
                turntableTimesView.setVisibility(GONE);
                lotteryNumberView.setVisibility(GONE);

                break;
            case NORMAL: //看广告
                lotteryButton.setVisibility(VISIBLE);
                lotteryView.setVisibility(GONE);
                lotteryNumberView.setVisibility(VISIBLE);
                turntableTimesView.setVisibility(VISIBLE);
                break;
            case EXPIRED: //过期不显示
                expiredText.setVisibility(VISIBLE);
                lotteryView.setVisibility(GONE);
                turntableTimesView.setVisibility(GONE);
                lotteryNumberView.setVisibility(GONE);
                break;
        }
    }

    /**
     * pair.first must be the server clock and pair.second the expiry time as a Long; a missing
     * value throws from requireNonNull and the wrong type throws from the casts.
     */
    private void updateExpireInfo(ExpireSpinCircleEvent expireSpinCircleEvent, Pair pair) {
        //开始计算过期时间
        serverClock = (ServerTimeAware) Objects.requireNonNull(pair.first);
        expireTime = (Long) Objects.requireNonNull(pair.second);
        // Registered only after both fields are set, because beforeSchedule reads them on each
        // tick.
        expireSpinCircleEvent.register();
    }

    private void updatePrizes(final List awardsList) {
        // 更新转盘上的奖励显示
        spinView.setPrizes(awardsList);
    }

    //展示剩余次数
    private static void showRemainingTimes(TextView textView, Pair<Integer, Integer> pair) {
        SpinLogUtils.logPair(pair);
        // pair.first goes through %d and must be an integer type; pair.second uses %s and is
        // printed as its string.
        textView.setText(String.format(Locale.getDefault(), "(%d/%s)", pair.first, pair.second));
    }

    /**
     * Replaces any reward dialog still open. The tag must match the one checked in
     * onAttachFragment, which attaches the close, OK and bonus listeners.
     */
    private void showRewardDialog(RewardParam param) {
        final String tag = "dialog_reward_501";
        final RewardDialogFragment oldDialog = (RewardDialogFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (oldDialog != null) {
            oldDialog.dismissAllowingStateLoss();
        }
        final RewardDialogFragment reward = new RewardDialogFragment();
        reward.withParams(param);
        // Runs when the reward is claimed and selects a mission in RemindStore.
        reward.setCallback(SpinFragment::onRewardClaimed2);
        reward.show(getChildFragmentManager(), tag);
    }

    private static void onRewardClaimed2(@Nullable BaseDialogFragment fragment) {
        RemindStore.getInstance().selectMission(3);
    }

    @NonNull
    private static DialogFragment createVideoCachingDialog() {
        SingleAlertDialog hintDialog = new SingleAlertDialog();
        hintDialog.setEntry(2);
        return hintDialog;
    }

    private void onSpinReady(MainActivity activity, Pair<Integer, Integer> Pair) {
        // updateSpinState returns a boolean that is posted as a flag event; onSpinClicked uses the
        // same call to choose between a direct spin and the ad path.
        Events.FlagEvent.post(spinViewModel.updateSpinState(Pair.first, Pair.second));
        boolean isRotating = spinView.isRotating();
        // The rotation state is captured now and only logged in onSpinClicked; the click handler
        // checks spinView.isRotating() again itself.
        pointerImage.setOnClickListener((v) -> onSpinClicked(Pair, activity, isRotating, v));
        // Keeps the window's touch flag in step with the wheel: untouchable while it turns,
        // touchable once it stops.
        if (spinView.isRotating()) {
            assert activity != null;
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            LuckyLog.debug(TAG, "onViewCreated: isRotate1:");
        } else {
            assert activity != null;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            LuckyLog.debug(TAG, "onViewCreated: isRotate2:" );
        }
    }

    /**
     * Order of checks: the wheel must be ready, then equal used and total values start the
     * rotation directly, then a false updateSpinState sends the click down the ad path, and
     * otherwise the spin starts unless the wheel is already turning.
     */
    private void onSpinClicked(Pair<Integer, Integer> pair, MainActivity activity, boolean isRotate, View v) {
        // Any tap on the pointer ends the first-play state, which stops the guide.
        FirstPlayUtil.saveFirstPlaySpin(false);
        if (!spinView.isReady()) {
            ToastUtils.show(getContext(), R.string.connction_problem);
            return;
        }
        // Example: the pair (3, 3) starts the rotation at once, and no ad is requested or
        // statistic recorded.
        final boolean expired = Objects.equals(pair.first, pair.second);
        if (expired) {
            spinViewModel.startLuckyRotate();
            return;
        }

        if (!spinViewModel.updateSpinState(pair.first, pair.second)) {
            // The ad itself is run by onAdStateChanged, which observes getRewardLoading.
            spinViewModel.markRewardLoading();
            LuckyLog.debug(TAG, "onViewCreated: watchADToSpin:showAD");
            LuckyStatistics.spinStart(2);
            return;
        } else {
            LuckyStatistics.spinStart(1);
        }
        // 抽奖
        if (spinView.isRotating()) {
            LuckyLog.debug(TAG, "onViewCreated Lottery is Looper");
        } else {
            assert activity != null;
            // Blocks touches before starting, so a second tap cannot start another spin while the
            // first one runs.
            activity.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            LuckyLog.debug(TAG, "onViewCreated: isRotate1:" + isRotate);
            spinViewModel.startLuckyRotate();
        }
    }

    private void observeAdState() {
        MainActivity activity = (MainActivity) getActivity();
        spinViewModel.getRewardLoading().observe(getViewLifecycleOwner(), ad -> onAdStateChanged(activity, ad));
    }

    private void onAdStateChanged(MainActivity activity, Boolean ad) {
        LuckyLog.debug(TAG, "observeAd: 广告状态发生变化" + ad);
        // Only true starts the ad flow; false and null are ignored.
        if (!Boolean.TRUE.equals(ad)) {
            return;
        }
        boolean isRotate = spinView.isRotating();
        // If an interstitial is cached, it is shown and the spin follows when it closes. Otherwise
        // the loading dialog appears while the rewarded ad is processed, and the spin follows only
        // if it completes.
        if (ApplovinOutTimeAdCtrl.INSTANCE.isInterCached(AdCodes.INSTANCE.getInterstitialCode())) {
            LuckyLog.debug(TAG, "onSpinClick: 有插屏视频");
            // The view lifecycle's scope is cancelled when the view is destroyed, which also stops
            // the ad processing tied to it.
            LifecycleCoroutineScope coroutineScope = LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner());
            ApplovinOutTimeAdCtrl.INSTANCE.processInterAd(AdCodes.INSTANCE.getInterstitialCode(), 2, coroutineScope, (isShow) -> onInsertAdClosed(activity, isShow));
        } else {
            LuckyLog.debug(TAG, "onSpinClick: 没有相关广告缓存，等待激励视频广告");
            LifecycleCoroutineScope coroutineScope = LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner());
            showLoadingDialog(true);
            ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(AdCodes.INSTANCE.getSplashCode(), 2, coroutineScope, (isShow) -> onRewardAdResult(activity, isShow));
        }

        // After the ad request, the touch flag is set again from the wheel's current rotation
        // state.
        final boolean rt = spinView.isRotating();
        LuckyLog.debug(TAG, "observeAd: 当前旋转状态" + rt);
        if (rt) {
            assert activity != null;
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            LuckyLog.debug(TAG, "onViewCreated: isRotate1:" + isRotate);
        } else {
            assert activity != null;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            LuckyLog.debug(TAG, "onViewCreated: isRotate2:" + isRotate);
        }

    }

    /**
     * isShow is ignored, so the spin starts whether or not the interstitial was shown; Unit is
     * returned for the Kotlin callback type.
     */
    private Unit onInsertAdClosed(MainActivity activity, Boolean isShow) {
        LuckyLog.debug(TAG, "onSpinClick: 插屏关闭，开始抽奖");
        startSpin(activity);
        return Unit.INSTANCE;
    }

    private Unit onRewardAdResult(MainActivity activity, ApplovinOutTimeAdCtrl.ShowResult showResult) {
        //关闭loading弹框
        showLoadingDialog(false);
        if (showResult instanceof ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) {
            LuckyLog.debug(TAG, "onSpinClick: 激励视频关闭，开始抽奖");
            startSpin(activity);
        } else {
            LuckyLog.debug(TAG, "onSpinClick: 广告播放失败");
            // Any outcome other than ShowCompleted opens the hint dialog under the caching tag, so
            // it gets the caching dialog's listeners; if a dialog with that tag is already open,
            // no new one is added.
            dialogFactory.apply(() -> createAdFailedDialog()).apply("dialog_video_caching_5645").onChanged(true);
        }
        return Unit.INSTANCE;
    }

    @NonNull
    private static DialogFragment createAdFailedDialog() {
        SingleAlertDialog hintDialog = new SingleAlertDialog();
        hintDialog.setEntry(2);
        return hintDialog;
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        final String tag = childFragment.getTag();

        if ("dialog_reward_501".equals(tag)) {
            final RewardDialogFragment reward = (RewardDialogFragment) childFragment;
            reward.setCloseListener((v) -> onRewardCloseClicked(reward, v));
            reward.setOkListener((v) -> onRewardDismissClicked(reward, v));
            // The bonus button gets a listener only when params exist and allow a double reward.
            final boolean canBonus = reward.getParams() != null && reward.getParams().isDoubleReward();
            if (canBonus) {
                reward.setBonusListener((v) -> onRewardWatchClicked(reward, v));
            }
        } else if ("dialog_video_caching_5645".equals(tag)) {
            final SingleAlertDialog dialog = (SingleAlertDialog) childFragment;
            dialog.setOkListener((v) -> dismissCachingDialog(dialog, v));
            dialog.setCloseListener((v) -> hideCachingDialog(dialog, v));
        } else if ("dialog_network_retry_7043".equals(tag)) {
            final NetworkErrorDialog dialog = (NetworkErrorDialog) childFragment;
            dialog.setRetryListener((v) -> onRetryClicked(dialog, v));
        }
    }

    /**
     * Close and OK behave the same: the dialog is dismissed and the wheel resumes.
     */
    private void onRewardCloseClicked(RewardDialogFragment fragment, View v) {
        fragment.dismissAllowingStateLoss();
        spinViewModel.resumeSpin();
    }


    private void onRewardDismissClicked(RewardDialogFragment fragment, View v) {
        fragment.dismissAllowingStateLoss();
        spinViewModel.resumeSpin();
    }

    /**
     * Plays a rewarded ad for the bonus. On success the first reward dialog is replaced by the
     * extra reward dialog; on failure a toast is shown and the dialog stays open.
     */
    private void onRewardWatchClicked(RewardDialogFragment fragment, View v) {
        LuckyStatistics.bonusAction(2);
        RewardAdManager.getInstance()
                .showRewardAd(6, getActivity(), (success) -> onRewardAdFinished(fragment, success));
    }

    private void onRewardAdFinished(RewardDialogFragment fragment, boolean success) {
        if (success){
            LogUtils.i(TAG,"广告展示完成回调回来: ");
            fragment.dismissAllowingStateLoss();
            spinViewModel.showExtraRewardDialog(getChildFragmentManager());
        } else {
            //视频加载失败
            LogUtils.i(TAG,"视频没有准备好啊:");
            ToastUtils.show(getContext(), R.string.video_not_ready, Toast.LENGTH_SHORT);
            LogUtils.i(TAG,"视频没有准备好啊:");
        }
    }

    /**
     * Both caching-dialog buttons only dismiss it; the spin does not start from here.
     */
    private static void dismissCachingDialog(SingleAlertDialog dialog, View v) {
        dialog.dismissAllowingStateLoss();
    }

    private static void hideCachingDialog(SingleAlertDialog dialog, View v) {
        dialog.dismissAllowingStateLoss();
    }

    /**
     * Retry dismisses the error dialog and starts the rotation again.
     */
    private void onRetryClicked(NetworkErrorDialog fragment, View v) {
        fragment.dismissAllowingStateLoss();
        spinViewModel.startLuckyRotate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.info(String.format("%s fragment state change, hidden status: %b", TAG, hidden));
        // Hiding removes the guide. Showing again re-shows it only while first play is still true,
        // and dismissing it first avoids two overlays.
        if (hidden) {
            dismissGuide();
        } else {
            Boolean isFirstPlay = firstPlayData.getValue();
            Logger2.info(String.format("%s isFirstPlay: %b", TAG, isFirstPlay));
            if (isFirstPlay != null && isFirstPlay) {
                Logger2.info(String.format("%s show guide view when onHiddenChange", TAG));
                dismissGuide();
                showGuide();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller is dropped with the view so that a later showGuide builds a fresh one for
        // the new view.
        dismissGuide();
        guideController = null;
    }


    private void observeFirstPlay() {
        firstPlayData.observe(getViewLifecycleOwner(), this::onFirstPlayChanged);
    }

    /**
     * True shows the guide; false removes this observer, so the guide is not shown again for the
     * rest of this view's life.
     */
    private void onFirstPlayChanged(@Nullable Boolean isFirstPlay) {
        if (isFirstPlay) {
            showGuide();
        } else {
            Logger2.warn(String.format("%s guide finish", TAG));
            firstPlayData.removeObservers(getViewLifecycleOwner());
        }
    }

    private void showGuide() {
        Logger2.debug(String.format("%s isShowGuide: %b", TAG, isShowGuide));
        // Builds a one-page guide that circles the pointer, and shows it only while the fragment
        // is visible; otherwise onHiddenChanged shows it later.
        if (!isShowGuide) {
            return;
        }
        Logger2.warn(String.format("%s begin show guide view", TAG));
        dismissGuide();
        // 转盘按钮引导
        if (pointerImage != null) {
            RelativeGuide highlight = new RelativeGuide(R.layout.view_relative_guide_simple_large, 3);
            highlight.offsetX = ScreenUtil.dp(60);
            highlight.padding = ScreenUtil.dp(-120);
            final com.app.hubert.guide.model.HighlightOptions component = new com.app.hubert.guide.model.HighlightOptions.Builder()
                    .setRelativeGuide(highlight)
                    .setOnGuideClickListener(this::onGuideClicked)
                    .build();
            // 0x4D000000 is ARGB: black with alpha 0x4D of 0xFF, about 30% opacity.
            final com.app.hubert.guide.model.GuidePage builder = com.app.hubert.guide.model.GuidePage.newInstance()
                    .setBackgroundColor(0x4D000000)
                    .setEverywhereCancelable(true)
                    .addHighLightWithOptions(pointerImage, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, ScreenUtil.dp(16), ScreenUtil.dp(6), component);
            guideController = com.app.hubert.guide.NewbieGuide
                    .with(requireActivity())
                    .setLabel(guideTag)
                    .addGuidePage(builder)
                    .build();
            // 假如此时fragment位于后台
            if (!isHidden()) {
                // The label's shown record is reset first so that show() is not skipped for a
                // label that has already been shown.
                guideController.resetLabel();
                guideController.show();
            }
        }
    }

    private void onGuideClicked(final View v, com.app.hubert.guide.core.Controller controller) {
        // Passes the tap on to the pointer so that it runs onSpinClicked, then clears first play
        // if it is still set and removes the overlay.
        pointerImage.performClick();
        //用户点击任意位置后不再显示布局
        final Boolean isFirstPlay = firstPlayData.getValue();
        if (isFirstPlay != null && isFirstPlay) {
            FirstPlayUtil.saveFirstPlaySpin(false);
        }
        controller.remove();
    }

    private void dismissGuide() {
        // Acts only on a guide that is showing, and resets its label so a later showGuide can show
        // it again.
        if (guideController != null && guideController.isShowing()) {
            guideController.remove();
            guideController.resetLabel(guideTag);
        }
    }

    /**
     * Same start as the end of onSpinClicked: nothing happens while the wheel turns; otherwise
     * touches are blocked and the rotation starts.
     */
    private void startSpin(Activity activity) {
        // 抽奖
        if (spinView.isRotating()) {
            LuckyLog.debug(TAG, "onViewCreated Lottery is Looper");
        } else {
            assert activity != null;
            activity.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            spinViewModel.startLuckyRotate();
        }
    }

    private void showLoadingDialog(boolean state) {
        // A fresh observer is built on each call, but the lookup by tag makes it control the same
        // dialog as the loading stream.
        dialogFactory.apply(LoadingDialog::new).apply("dialog_loading_u223").onChanged(state);
    }

    // 过期转盘时间计算器
    private class ExpireSpinCircleEvent extends LifeCircleEvent {
        /**
         * A single Date reused on every tick; it holds the remaining duration as an epoch offset,
         * not a real date.
         */
        final Date currentDate;

        ExpireSpinCircleEvent(LifecycleOwner owner) {
            super(owner);
            currentDate = new Date();
        }

        @Override
        public long getDelayMillis() {
            if (serverClock == null) {
                // Returned when no reward event has set the clock yet.
                return -1;
            }
            // Remainder up to the next whole second, so ticks line up with second boundaries:
            // 5,250 ms left gives a 250 ms delay. Once expired, the difference is negative, and so
            // is the remainder.
            return (expireTime - serverClock.getServerTime()) % 1000;
        }

        @Override
        public void beforeSchedule() {
            // The remaining milliseconds are formatted as a UTC time of day: 3,723,000 ms shows
            // "01:02:03". Only the hour of the day is printed, so 90,000,000 ms (25 h) shows
            // "01:00:00".
            currentDate.setTime(expireTime - serverClock.getServerTime());
            // UTC keeps the device's time-zone offset from shifting the hours.
            final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            utc.setTime(currentDate);
            expiredText.setText(String.format(Locale.US, "%tH:%tM:%tS", utc, utc, utc));
        }
    }
}
