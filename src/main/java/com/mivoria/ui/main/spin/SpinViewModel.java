/*
 * Runs a 16-slot spin wheel from a remote activity group. Once bindEventSource receives a non-null
 * group, it reads the spin item and counts today's draws. It then builds the slot labels and icons
 * and posts counts and a FREE/NORMAL/EXPIRED state to LiveData. startLuckyRotate requests a draw
 * and posts the winning slot index; showRewardDialog or showExtraRewardDialog then claims a prize
 * and posts a RewardParam or opens a collection dialog. resumeSpin reloads everything and
 * schedules a main-thread reset at the next day start, which rebinds the source, so
 * bindEventSource must run before any method that reads spinConfig or currentSchedule.
 */
package com.mivoria.ui.main.spin;

import android.app.Application;
import android.util.Log;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.AppConfig;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.action.RaffleAction;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.action.SafeClaimAction;
import com.mivoria.data.config3.EventUsedConfig;
import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.CollectionDialog;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.collection.CollectDialogLauncher;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.home.state.ScratchState;
import com.mivoria.ui.main.spin.model.ExpiredStrategy;
import com.mivoria.ui.main.spin.model.FreeStrategy;
import com.mivoria.ui.main.spin.model.NormalStrategy;
import com.mivoria.ui.main.spin.model.RewardHolder;
import com.mivoria.ui.main.spin.manager.SpinManager;
import com.mivoria.ui.main.spin.util.SpinLogUtils;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.NumberFormatter;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.TimeUtils;

import app.core2.ArrayUtils;
import app.core2.NetworkUtils;
import app.core2.ToastUtils;
import app.core.util.callback.Callback;
import app.task.DialogController;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import scratch.spin.raffle.luckyone.win.R;

/**
 * {@link androidx.lifecycle.ViewModel} for Spin wheel
 **/
public class SpinViewModel extends AndroidViewModel {


    private final MutableLiveData<Integer> remainingTimes = new MutableLiveData<>();
    private final MutableLiveData<Integer> totalTimes = new MutableLiveData<>();
    private final MutableLiveData<Integer> usedTimes = new MutableLiveData<>();
    /**
     * Holds (remaining draws, daily limit); loadRewards posts it, and onRotateSuccess posts it
     * again with one fewer remaining.
     */
    private final MutableLiveData<Pair<Integer, Integer>> remainingTimesState = new MutableLiveData<>();
    /**
     * Holds (draws used today, daily limit), posted together with remainingTimesState in
     * loadRewards.
     */
    private final MutableLiveData<Pair<Integer, Integer>> usedTimesState = new MutableLiveData<>();
    private final MutableLiveData<SpinState> spinState = new MutableLiveData<>();
    private final MutableLiveData<List<Pair<Integer, String>>> awardsList = new MutableLiveData<>();
    /**
     * Carries the draw status: (false, Integer.MIN_VALUE) with no network, (true,
     * Integer.MAX_VALUE) when a request starts, (false, slot index) after a result, and (false,
     * -1) on failure or when the won award matches no slot.
     */
    private final MutableLiveData<Pair<Boolean, Integer>> claimResult = new MutableLiveData<>();
    /**
     * Pairs the current schedule with the epoch millis of the next daily reset, posted on every
     * resumeSpin.
     */
    private final MutableLiveData<Pair<ServerTimeAware, Long>> rewardEvent = new MutableLiveData<>();
    /**
     * Shared by both claim flows' DialogControllers: while true, isBlocking reports that another
     * reward dialog is up.
     */
    private final MutableLiveData<Boolean> dialogShowing = new MutableLiveData<>();
    private final MutableLiveData<RewardParam> rewardParam = new MutableLiveData<>();
    private final MutableLiveData<Boolean> rewardLoading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> collectionHint = new MutableLiveData<>();
    /**
     * Carries the won award's text, type and full result from onRotateSuccess to showRewardDialog,
     * so a claim needs a successful draw first.
     */
    private final RewardHolder rewardHolder = new RewardHolder();
    /**
     * Emits false while the group is null and true once a non-null group has been read; the
     * observer added in bindEventSource waits for true.
     */
    private final MediatorLiveData<Boolean> eventMediator = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> collectionVisible = new MutableLiveData<>();
    CollectionHelper collectionModel;
    private LiveData<ActivityGroup> eventSource;
    private ActivityItem spinConfig;
    /**
     * Not final, so the getter recreates it if it is null; the other methods post to the field
     * directly.
     */
    private MutableLiveData<Boolean> failureSignal = new MutableLiveData<>();
    /**
     * Makes repeated bindEventSource calls no-ops until the daily reset clears it.
     */
    private boolean initialized = false;
    // 当前活动数据
    private List<Pair<Integer, String>> luckyAwards;
    private final EventUsedConfig spinDataStore;
    private final SpinManager spinManager = SpinManager.getInstance();
    private Runnable resetTask;
    /**
     * The loaded activity group, which also supplies the server time used for reset scheduling and
     * draw counting.
     */
    private ServerTimeAware currentSchedule;

    public SpinViewModel(Application application) {
        super(application);
        spinDataStore = EventUsedConfig.getInstance();
    }

    public LiveData<Pair<Integer, Integer>> getRemainingTimesState() {
        return remainingTimesState;
    }

    public MutableLiveData<Pair<Integer, Integer>> getUsedTimesState() {
        return usedTimesState;
    }

    public LiveData<List<Pair<Integer, String>>> getAwardsList() {
        return awardsList;
    }

    public LiveData<Pair<Boolean, Integer>> getClaimResult() {
        return claimResult;
    }

    public LiveData<Pair<ServerTimeAware, Long>> getRewardEvent() {
        return rewardEvent;
    }

    public LiveData<Boolean> getDialogShowing() {
        return dialogShowing;
    }

    public LiveData<RewardParam> getRewardParam() {
        return rewardParam;
    }

    public LiveData<SpinState> getSpinState() {
        return spinState;
    }

    public LiveData<Boolean> getCollectionHint() {
        return collectionHint;
    }

    public LiveData<Boolean> getFailureSignal() {
        if (failureSignal == null)
            failureSignal = new MutableLiveData<>();
        return failureSignal;
    }

    public LiveData<Boolean> getRewardLoading() {
        return rewardLoading;
    }

    /**
     * Only the first call per reset cycle takes effect; Objects.requireNonNull throws
     * NullPointerException on a null source before any state changes.
     */
    public void bindEventSource(LiveData<ActivityGroup> data) {
        if (initialized)
            return;
        eventSource = Objects.requireNonNull(data);
        // A null group posts false but keeps the source attached, so a later non-null value can
        // still initialize. The first non-null value detaches the source, so further emissions do
        // not reload the wheel.
        eventMediator.addSource(data, event -> {
            if (event == null) {
                eventMediator.postValue(false);
                return;
            }
            spinConfig = event.getType14Item();
            currentSchedule = event;
            eventMediator.removeSource(data);
            eventMediator.postValue(true);
            Log.d("SpinViewModel", "initEvent: " + spinConfig);
        });

        // A forever observer that calls resumeSpin on the first true and then removes itself;
        // false values leave it waiting.
        eventMediator.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                if (ready) {
                    resumeSpin();
                    eventMediator.removeObserver(this);
                }
            }
        });

        initialized = true;
    }

    /**
     * Needs spinConfig and currentSchedule set by bindEventSource, so it is called from the
     * mediator observer and after claims, never before binding.
     */
    public void resumeSpin() {
        loadRewards();
        // 设置自动重置
        rewardEvent.postValue(Pair.create(currentSchedule, computeNextResetTime(currentSchedule.getServerTime())));
        // Time left until the reset. For example, a server time of 10:00 gives next day start
        // minus now = 14 h = 50,400,000 ms.
        final long delay = computeNextResetTime(currentSchedule.getServerTime()) - currentSchedule.getServerTime();
        // Cancels any earlier pending reset so only one reset task is ever queued.
        if (resetTask != null) {
            ThreadMode2.mainThread.cancel(resetTask);
        }
        resetTask = this::onResetDue;
        // A reset time already reached runs the reset at once instead of queuing a non-positive
        // delay.
        if (delay <= 0) {
            onResetDue();
            return;
        }
        ThreadMode2.mainThread.executeDelayed(resetTask, delay);
    }

    public long computeNextResetTime(long startTime) {
        // Adds 86,400,000 ms (24 h) to the day start that TimeUtils reports for the given time,
        // giving the start of the next day.
        return TimeUtils.getInstance().getDayStart(startTime) + 86400000L;
    }

    private void loadRewards() {
        int mUsed;//今天使用次数
        int mLimit;//最大抽奖次数
        LuckyLog.debug("SpinViewModel", "loadRewards:");
        // Draws used today, looked up by schedule and spin item id.
        mUsed = spinDataStore.getRecordCount(currentSchedule, spinConfig.getId());
        mLimit = spinConfig.getMaxLotteryCountPerDay();
        Log.d("SpinViewModel", "refreshReward: " + mUsed);
        usedTimes.postValue(mUsed);
        //设置没有抽奖次数转盘就变为倒计时
        if (spinConfig.getMaxLotteryCountPerDay() - spinDataStore.getRecordCount(currentSchedule, spinConfig.getId()) <= 0) {
            Log.d("SpinViewModel", "refreshReward: 没有抽奖次数");
            spinState.postValue(SpinState.EXPIRED);
        } else {
            updateSpinState(mUsed, mLimit);
        }
        Log.d("SpinViewModel", "refreshReward: spinState" + spinState.getValue());

        //保证跟UI界面配置16种奖励
        if (spinConfig.getAwards() == null || spinConfig.getAwards().size() < 16) {
            Log.e("SpinViewModel", "refreshReward: 后台配置不足16，强制判定当前界面为倒计时");
            spinState.postValue(SpinState.EXPIRED);
            return;
        }


        List<String> mCoin = new ArrayList<>();//存放金币
        List<String> mCollection = new ArrayList<>();//存放道具
        List<LotteryItem> config = spinConfig.getAwards();//远端活动配置
        List<Pair<Integer, String>> mRewards = new ArrayList<>();//存放赠送的16种奖励

        Log.d("SpinViewModel", "config: size" + config.size());
        // Coin entries are formatted with NumberFormatter. Prop amounts from 1 to 9999 are kept as
        // text, and 10000 or more become thousands with a K suffix by integer division (12500
        // gives "12K"). Zero or negative amounts are dropped, and parseInt throws on non-numeric
        // content.
        for (int i = 0; i < config.size(); i++) {
            if (config.get(i).getType() == 4) {//金币
                mCoin.add(NumberFormatter.formatNumber(Double.valueOf(config.get(i).getContent())));
            } else if (config.get(i).getType() == 5) {//金手指道具
                int hands = Integer.parseInt(config.get(i).getContent());
                if (hands < 10000 && hands > 0) {
                    mCollection.add(config.get(i).getContent());
                } else if (hands >= 10000) {
                    mCollection.add(Integer.parseInt(config.get(i).getContent()) / 1000 + "K");
                }
            }
        }

        //不保存碎片类
        int maxValue = mCoin.size() > mCollection.size() ? mCoin.size() : mCollection.size();

        List<String> rewards = new ArrayList<>(config.size());
        // Interleaves the lists, prop first then coin at each index. For example, 3 props and 5
        // coins give P0,C0,P1,C1,P2,C2,C3,C4. onRotateSuccess rebuilds this same order to find the
        // winning index, so both loops must change together.
        for (int i = 0; i < maxValue; i++) {
            if (i < mCollection.size()) {
                rewards.add(mCollection.get(i));
                mRewards.add(Pair.create(R.mipmap.score_h, mCollection.get(i)));
            }
            if (i < mCoin.size()) {
                rewards.add(mCoin.get(i));
                // The coin icon comes from the currency symbol of the first configured award, not
                // of the coin entry itself; a null first item passes a null symbol to
                // CurrencyUnit.fromSymbol.
                LotteryItem item = ArrayUtils.first(config);
                mRewards.add(Pair.create(CurrencyUnit.fromSymbol(item != null ? item.getCurrencySymbol() : null).iconHighlightRes, mCoin.get(i)));
            }
        }


        //渠道
        if (AppConfig.getInstance().isFromPaidChannel()) {
            List<LotteryItem> pieceList = new ArrayList<>();
            for (LotteryItem item : spinConfig.getAwards()) {
                if (item.getType() == 2) {
                    pieceList.add(item);
                }
            }
            int size = pieceList.size();
            for (int i = 0; i < size; i++) {
                mRewards.set(16 - size + i, Pair.create(R.mipmap.spin_piece, pieceList.get(i).getContent()));
            }
        }

        luckyAwards = mRewards;
        Log.d("SpinViewModel", "refreshReward: luckyAwards的size为:" + mRewards.size());
        awardsList.postValue(luckyAwards);
        remainingTimes.postValue((mLimit - mUsed));
        totalTimes.postValue(mLimit);
        remainingTimesState.postValue(Pair.create(mLimit - mUsed, mLimit));
        usedTimesState.postValue(Pair.create(mUsed, mLimit));
    }

    /**
     * Posts a state from the A/B free-spin count and returns true only when it posts FREE.
     */
    public boolean updateSpinState(int mUsed, int mLimit) {
        boolean b = false;
        int mAbFreeTimes = AbConfigManager2.getInstance().getSettings().getFreeCount();
        Log.d("SpinViewModel", "free times:" + mAbFreeTimes);
        // FREE needs free spins left and a free count within the limit. For example, free 2, used
        // 1, limit 5 gives FREE. With free 10, limit 5 and used 1, this test fails and the last
        // branch gives NORMAL.
        if (mAbFreeTimes > mUsed && mAbFreeTimes <= mLimit) {
            spinState.postValue(SpinState.FREE);
            b = true;
        } else if (mAbFreeTimes == mUsed) {
            if (mUsed == mLimit) {
                spinState.postValue(SpinState.EXPIRED);
            } else {
                spinState.postValue(SpinState.NORMAL);
            }
        } else {
            if (mUsed < mLimit) {
                spinState.postValue(SpinState.NORMAL);
            } else {
                spinState.postValue(SpinState.EXPIRED);
            }
        }
        return b;
    }


    /**
     * Only sets the flag to true; this class never posts false to it.
     */
    public void markRewardLoading() {
        rewardLoading.postValue(true);
    }


    /**
     * 开始转盘(在点击SPIN之后)
     */
    public void startLuckyRotate() {
        //没有次数了，不能进行查询
        if (spinConfig.getMaxLotteryCountPerDay() - spinDataStore.getRecordCount(currentSchedule, spinConfig.getId()) <= 0) {
            Log.d("SpinViewModel", "refreshReward: 没有抽奖次数");
            spinState.postValue(SpinState.EXPIRED);
            ToastUtils.show(getApplication(), R.string.lottery_no_draws);
            return;
        }

        //抽奖
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            // No network posts the MIN_VALUE sentinel and raises failureSignal without starting a
            // request.
            claimResult.postValue(Pair.create(false, Integer.MIN_VALUE));
            failureSignal.postValue(true);
            return;
        } else {
            SpinLogUtils.logConfig(spinConfig);
            // The MAX_VALUE sentinel marks that a draw request is under way.
            claimResult.postValue(Pair.create(true, Integer.MAX_VALUE));
        }
        Log.d("SpinViewModel", "luckyRotate: 开始进行抽奖");
        // The raffle runs as an async task; the result lands in onRotateSuccess and any error in
        // onRotateFailed.
        new RaffleAction(spinConfig).toRxTask().execute2()
                .onSuccess(this::onRotateSuccess)
                .onError(this::onRotateFailed)
                .execute();
    }


    private void onRotateSuccess(LotteryResult data) {
        Log.d("SpinViewModel", "luckyRotate: 抽奖数据请求成功");
        //数据上报
        SpinLogUtils.logResult(data);
        //装填数据
        LotteryRecord spinAward = data.findAward(spinConfig.getId());
        Log.d("SpinViewModel", "luckyRotate: 成功抽取到的奖励为:" + spinAward);
        assert spinAward != null;

        // Stored for showRewardDialog, which picks the reward dialog by this type and value.
        rewardHolder.setValue(spinAward.getText());
        rewardHolder.setType(spinAward.getType());
        Log.d("SpinViewModel", "luckyRotate: spinReward" + spinAward.getText());
        Log.d("SpinViewModel", "luckyRotate: spinRewardType" + spinAward.getType());

        // 寻找对应环节以及渠道
        List<LotteryItem> config = spinConfig.getAwards();//远端活动配置
        List<LotteryItem> coinsList = new ArrayList<>();
        List<LotteryItem> handsList = new ArrayList<>();
        //金币数量和金手指数量
        for (int i = 0; i < config.size(); i++) {
            if (config.get(i).getType() == 4) {//金币
                coinsList.add(config.get(i));
            } else if (config.get(i).getType() == 5) {//金手指道具
                handsList.add(config.get(i));
            }
        }
        //无碎片配置奖励
        int maxValue = coinsList.size() > handsList.size() ? coinsList.size() : handsList.size();

        List<LotteryItem> rewards = new ArrayList<>(config.size());
        for (int i = 0; i < maxValue; i++) {
            if (i < handsList.size()) {
                rewards.add(handsList.get(i));
            }
            if (i < coinsList.size()) {
                rewards.add(coinsList.get(i));
            }
        }

        //渠道(包括了碎片)
        if (AppConfig.getInstance().isFromPaidChannel()) {
            List<LotteryItem> pieceList = new ArrayList<>();
            for (LotteryItem item : spinConfig.getAwards()) {
                if (item.getType() == 2) {
                    pieceList.add(item);
                }
            }
            int size = pieceList.size();
            for (int i = 0; i < size; i++) {
                rewards.set(16 - size + i, pieceList.get(i));
            }
        }

        // Stays -1 when no slot has the won award's id, which the UI receives just like a failed
        // draw.
        int rewardIndex = -1;
        //寻找得到这个奖励在转盘中的位置
        for (int i = 0; i < rewards.size(); i++) {
            if (spinAward.getId() == rewards.get(i).getId()) {
                rewardIndex = i;
                break;
            }
        }
        rewardHolder.setResult(data);

        int mMax = spinConfig.getMaxLotteryCountPerDay();
        int mUsed = spinDataStore.getRecordCount(spinConfig, spinConfig.getId());
        // Subtracts one more to count the draw just made in the remaining total.
        remainingTimesState.postValue(Pair.create(mMax - mUsed - 1, spinConfig.getMaxLotteryCountPerDay()));
        // Posted with false, so the pair carries the slot index rather than the in-progress
        // marker.
        claimResult.postValue(Pair.create(false, rewardIndex));
    }


    private void onRotateFailed(Throwable e) {
        Log.d("SpinViewModel", "luckyRotate: failed");
        // -1 is the failure index, the same value posted when the won award matches no slot.
        claimResult.postValue(Pair.create(false, -1));
    }

    public void showRewardDialog(FragmentManager fragmentManager) {
        Log.d("SpinViewModel", "showRewardDialog: 奖励弹窗");
        // Claims the award kept in rewardHolder; the DialogController ties this task's dialog to
        // dialogShowing so both claim flows block each other.
        new SafeClaimAction(rewardHolder.getReward()).toRxTask().execute2()
                .setDialogController(new DialogController() {
                    @Override
                    public boolean isBlocking() {
                        return Boolean.TRUE.equals(dialogShowing.getValue());
                    }

                    @Override
                    public void showDialog() {
                        dialogShowing.postValue(true);
                    }

                    @Override
                    public void hideDialog() {
                        dialogShowing.postValue(false);
                    }
                })
                .onSuccess(it -> {
                    // Advances the daily spin mission before the dialog data is posted.
                    refreshMission();

                    if (rewardHolder.getType() == 4) {
                        // For coins, the trimmed award text is the amount, the currency comes from
                        // the claimed reward, double reward follows the paid channel, and the
                        // score text comes from the claim's cash.
                        String amount = rewardHolder.getValue().trim();//得到的金币数量
                        rewardParam.postValue(new RewardParam(2)
                                .setUnit(rewardHolder.getReward().getCurrencySymbol())
                                .setAmount(amount)
                                .setDoubleReward(AppConfig.getInstance().isFromPaidChannel())
                                .setScoreText(it.getCash())
                        );
                    } else if (rewardHolder.getType() == 5) {//得到的金手指数量
                        // Integer.valueOf throws NumberFormatException on non-numeric text; tokens
                        // and bonus tokens get the same count.
                        int onceCount = Integer.valueOf(rewardHolder.getValue());
                        int finalCount = onceCount;
                        rewardParam.postValue(new RewardParam(2)
                                .setTokens(finalCount)
                                .setDoubleReward(AppConfig.getInstance().isFromPaidChannel())
                                .setBonusTokens(onceCount)
                        );

                    } else if (rewardHolder.getType() == 2) {
                        //碎片
                        if (AppConfig.getInstance().isFromPaidChannel()) {
                            new CollectDialogLauncher()
                                    .setProductIndex(Integer.parseInt(rewardHolder.getValue()))
                                    .setFetchShardsFirst(false)
                                    .setEmptyCallback(this::onRewardConfirmed)
                                    .setDialogCallback(this::onCollectionDialog)
                                    .setDialogListener(this::onCollectionSelected)
                                    .launch(fragmentManager);
                        } else {
                            ToastUtils.show(getApplication(), R.string.claim_failed);
                            resumeSpin();
                        }
                    }
                    // update user info
                    UserInfoManager.getInstance().refreshUserInfo();


                    //统计上报
                    int recordCount = spinDataStore.getRecordCount(currentSchedule, spinConfig.getId());
                    LuckyStatistics.spinReward(recordCount);

                })
                .onError(this::onRewardClaimFailed)
                .execute();
    }

    /**
     * The launcher's empty callback, so it reloads the wheel counts and selects mission 3.
     */
    private void onRewardConfirmed(Void aVoid) {
        resumeSpin();  // 动画播放剩余机会 参数需要更新
        RemindStore.getInstance().selectMission(3);
    }


    /**
     * Reports the shard reward and reloads the wheel at once, before the dialog is closed; the
     * dialog's callback only selects the mission.
     */
    private void onCollectionDialog(CollectionDialog dialog) {
        //统计部分
        LuckyStatistics.shardReward(2);
        dialog.setCallback(SpinViewModel::onCollectionAwarded);
        resumeSpin();
    }

    private static void onCollectionAwarded(BaseDialogFragment dialog) {
        RemindStore.getInstance().selectMission(3);
    }

    /**
     * Only button 2 is reported and makes the collection view visible.
     */
    private void onCollectionSelected(int button) {
        if (button == 2) {
            //上报点击
            LuckyStatistics.shardRewardAction(2);
            getCollectionVisible().postValue(true);
        }
    }

    /**
     * Raises failureSignal with a toast but does not call resumeSpin, unlike the extra flow's
     * onComplete.
     */
    private void onRewardClaimFailed(Throwable e) {
        Log.d("SpinViewModel", "showRewardDialog: claim failed");
        ToastUtils.show(getApplication(), R.string.claim_failed);
        failureSignal.postValue(true);
    }

    private void refreshMission() {
        // No mission data means no progress is recorded.
        MissionRegistry mission = DailyMissionHelper.getInstance().getMissionData().getValue();
        if (mission != null) {
            mission.getSpin().advanceProgress();
        }
    }


    /**
     * 额外奖励弹窗
     */
    public void showExtraRewardDialog(FragmentManager fragmentManager) {
        Log.d("SpinViewModel", "showRewardDialog: 奖励弹窗");
        // collectionModel must be set through setCollectionModel first, or this line throws. A
        // missing bonus config just reloads the wheel.
        if (collectionModel.getConfig() == null) {
            LogUtils.i("SpinViewModel", ": 没有配置额外的奖励事件");
            resumeSpin();
            return;
        }
        // Claims by the bonus config id and reads only the first award of the returned raffle, so
        // an empty award list throws inside onSuccess.
        new RaffleClaimAction(collectionModel.getConfig().getId()).toRxTask().execute2()
                .setDialogController(new DialogController() {
                    @Override
                    public boolean isBlocking() {
                        return Boolean.TRUE.equals(dialogShowing.getValue());
                    }

                    @Override
                    public void showDialog() {
                        dialogShowing.postValue(true);
                    }

                    @Override
                    public void hideDialog() {
                        dialogShowing.postValue(false);
                    }
                })
                .onSuccess(it -> {
                    LogUtils.i("SpinViewModel", "sss:1 ");
                    //Item 分类  金币、金币道具、碎片
                    //金币
                    if (it.raffle.getAwards().get(0).getType() == 4) {
                        String amount = it.raffle.getAwards().get(0).getContent();
                        // Bonus coins never double, whatever the channel.
                        rewardParam.postValue(new RewardParam(2)
                                .setAmount(amount)
                                .setDoubleReward(false)
                                .setScoreText(it.claimResult.getCash()));

                        LuckyStatistics.bonusReward(2);
                        LogUtils.i("SpinViewModel", "sss:a ");
                        //金币道具
                    } else if (it.raffle.getAwards().get(0).getType() == 5) {//得到的金手指数量
                        int onceCount = Integer.valueOf(it.raffle.getAwards().get(0).getContent());
                        int finalCount = onceCount;
                        rewardParam.postValue(new RewardParam(2)
                                .setTokens(finalCount)
                                .setDoubleReward(false)
                                .setBonusTokens(onceCount)
                        );
                        LuckyStatistics.bonusReward(2);
                        LogUtils.i("SpinViewModel", "sss:b ");

                    } else if (it.raffle.getAwards().get(0).getType() == 2) {
                        //碎片
                        if (AppConfig.getInstance().isFromPaidChannel()) {
                            new CollectDialogLauncher()
                                    .setProductIndex(Integer.parseInt(it.raffle.getAwards().get(0).getContent()))
                                    .setFetchShardsFirst(false)
                                    .setEmptyCallback(this::onExtraConfirmed)
                                    .setDialogCallback(this::onExtraCollectionDialog)
                                    .setDialogListener(this::onExtraCollectionSelected)
                                    .launch(fragmentManager);
                        } else {
                            ToastUtils.show(getApplication(), R.string.claim_failed);
                            resumeSpin();
                        }
                    }
                    LogUtils.i("SpinViewModel", "sss:c ");

                    // update user info
                    UserInfoManager.getInstance().refreshUserInfo();
                    //统计上报
                    int recordCount = spinDataStore.getRecordCount(currentSchedule, spinConfig.getId());
                    LuckyStatistics.spinReward(recordCount);

                })
                .onError(this::onExtraRewardFailed)
                .onComplete(new Callback<Void>() {
                    @Override
                    public void onCall(Void aVoid) {
                        resumeSpin();
                    }
                })
                .execute();
    }

    /**
     * Same as onRewardConfirmed, but for the bonus flow's collection dialog.
     */
    private void onExtraConfirmed(Void aVoid) {
        resumeSpin();  // 动画播放剩余机会 参数需要更新
        RemindStore.getInstance().selectMission(3);
    }


    /**
     * Attaches the mission callback, reports the bonus reward and reloads the wheel before the
     * dialog closes.
     */
    private void onExtraCollectionDialog(CollectionDialog dialog) {
        dialog.setCallback(SpinViewModel::onExtraCollectionAwarded);
        LuckyStatistics.bonusReward(2);
        resumeSpin();
    }

    private static void onExtraCollectionAwarded(BaseDialogFragment dialog) {
        RemindStore.getInstance().selectMission(3);
    }

    /**
     * Like onCollectionSelected for button 2, but without reporting the click.
     */
    private void onExtraCollectionSelected(int button) {
        if (button == 2) {
            getCollectionVisible().postValue(true);
        }
    }

    /**
     * Same feedback as onRewardClaimFailed; the onComplete callback still handles reloading.
     */
    private void onExtraRewardFailed(Throwable e) {
        LogUtils.i("SpinViewModel", "sss:d ");
        Log.d("SpinViewModel", "showRewardDialog: claim failed");
        ToastUtils.show(getApplication(), R.string.claim_failed);
        failureSignal.postValue(true);
    }


    private void onResetDue() {
        resetInitialized();
    }

    /**
     * Clears the guard and rebinds the same source. Re-adding it to the mediator delivers the
     * group's current value again, so the state, awards and counts reload for the new day.
     */
    private void resetInitialized() {
        initialized = false;
        if (eventSource != null)
            bindEventSource(eventSource);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        LuckyLog.debug("SpinViewModel", "onCleared: ");
        // Detaches the source and cancels the pending reset so no reload runs after the ViewModel
        // is cleared.
        if (eventSource != null) {
            eventMediator.removeSource(eventSource);
        }
        if (resetTask != null) {
            ThreadMode2.mainThread.cancel(resetTask);
        }
    }


    public void setCollectionModel(CollectionHelper data) {
        collectionModel = data;
    }

    /**
     * Returned as mutable so the collection dialog callbacks can post visibility to it.
     */
    public MutableLiveData<Boolean> getCollectionVisible() {
        return collectionVisible;
    }

    /**
     * Each wheel state is built with its own ScratchState strategy instance, created once per
     * constant.
     */
    public enum SpinState {
        FREE(new FreeStrategy()), NORMAL(new NormalStrategy()), EXPIRED(new ExpiredStrategy());

        private final ScratchState strategy;

        SpinState(ScratchState strategy) {
            this.strategy = strategy;
        }

    }

}
