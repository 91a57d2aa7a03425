/*
 * Drives the slot machine screen. Once given the activity-group LiveData, it keeps the type-5
 * activity and compares today's pull count from preferences with that activity's daily maximum.
 * From these it publishes the remaining, used and total counts and a FREE/NORMAL/EXPIRED state.
 * startSpin sends a raffle request, stops the machine view, posts the reel position and stores the
 * result in rewardQueue. showRewardDialog then claims that stored result and, depending on the
 * reward type, posts a money or token RewardParam or opens the shard collection dialog. spinEvent
 * stays null until loading succeeds, and a claim relies on a prior successful spin.
 */
package com.mivoria.ui.main.slot;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.application.LuckyApplication;
import com.mivoria.data.AppConfig;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.action.RaffleAction;
import com.mivoria.data.action.SafeClaimAction;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.WalletBalance;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.CollectionDialog;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.main.collection.CollectDialogLauncher;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.home.state.ScratchState;
import com.mivoria.ui.main.slot.state.SlotExpiredState;
import com.mivoria.ui.main.slot.state.SlotFreeState;
import com.mivoria.ui.main.slot.state.SlotItem;
import com.mivoria.ui.main.slot.state.SlotNormalState;
import com.mivoria.ui.main.spin.util.SpinLogUtils;
import com.mivoria.util.LuckyLog;
import com.mivoria.widget.slot.SlotMachineViewV2;

import app.core2.ToastUtils;
import app.task.DialogController;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import scratch.spin.raffle.luckyone.win.R;

public class SlotViewModel extends ViewModel {

  private final MutableLiveData<SpinState> spinState = new MutableLiveData<>();

  private final MutableLiveData<Integer> remainingSpins = new MutableLiveData<>();
  private final MutableLiveData<Integer> totalSpins = new MutableLiveData<>();
  private final MutableLiveData<Integer> usedSpins = new MutableLiveData<>();
  private final MutableLiveData<Pair<Integer, Integer>> remainingAndTotal = new MutableLiveData<>();
  private final MutableLiveData<Pair<Integer, Integer>> usedAndTotal = new MutableLiveData<>();
  /**
   * Posts the award sequence the reels should stop on. It posts -1 after a failed raffle, or for a
   * type-2 award outside the paid channel.
   */
  private final MutableLiveData<Integer> rewardPosition = new MediatorLiveData<>();

  private final MutableLiveData<Boolean> refreshRequested = new MutableLiveData<>();

  private final MutableLiveData<Boolean> rewardDialogShowing = new MutableLiveData<>();
  private final MutableLiveData<RewardParam> rewardParam = new MutableLiveData<>();

  /**
   * Makes initRewards run only once. It is never reset, so a later call with a different LiveData
   * is ignored.
   */
  private boolean loadStarted = false;
  /**
   * Receives false when the activity group arrives as null and true once an activity group has
   * been taken.
   */
  private final MediatorLiveData<Boolean> rewardLoadResult = new MediatorLiveData<>();

  private final SharedPreferences prefs;
  private ActivityItem spinEvent;
  /**
   * Holds the last spin's award text in name, the award type in count and the full LotteryResult
   * in config, for the claim step.
   */
  private final SlotItem rewardQueue;
  /**
   * Receives the activity's award whose sequence is 2, if there is one.
   */
  private final MutableLiveData<LotteryItem> specialReward;
  /**
   * Set to true only when the shard dialog reports claim type 2.
   */
  private final MutableLiveData<Boolean> claimEnabled;

  private final MutableLiveData<String> debugMessage = new MutableLiveData<>();
  private CollectionHelper collectionViewModel;

  public enum SpinState {

    FREE(new SlotFreeState()),
    NORMAL(new SlotNormalState()),
    EXPIRED(new SlotExpiredState());

    private final ScratchState strategy;

    SpinState(ScratchState strategy) {
      this.strategy = strategy;
    }

    }

    
    //打开弹窗
    public MutableLiveData<RewardParam> getRewardParam() {
        return rewardParam;
    }

      //设置新的viewModel类

    public void setCollectionViewModel(CollectionHelper collectionViewModel) {
        this.collectionViewModel = collectionViewModel;
    }

      //剩余次数和总次数

    public LiveData<Pair<Integer, Integer>> getRemainingAndTotal() {
        return remainingAndTotal;
    }

      //已用次数和总次数

    public MutableLiveData<Pair<Integer, Integer>> getUsedAndTotal() {
        return usedAndTotal;
    }

      //获取拉霸的状态

    public LiveData<SpinState> getSpinState() {
        return spinState;
    }

      //拉霸的剩余次数

    public MutableLiveData<Integer> getRemainingSpins() {
        return remainingSpins;
    }

      //reward的位置

    public MutableLiveData<Integer> getRewardPosition() {
        return rewardPosition;
    }

  /**
   * Because this is true, the null check on the raffle award in onSpinResult never throws.
   */
  private static final boolean assertionsOff = true;


  public SlotViewModel() {
    rewardQueue = new SlotItem();
    prefs = ConfigStore.getDefaultPreferences();
    specialReward = new MutableLiveData<>();
    claimEnabled = new MutableLiveData<>();
    debugMessage.postValue("This is Slot fragment");
  }

  // 加载拉霸活动数据

  public void initRewards(LiveData<ActivityGroup> newData) {
    LuckyLog.debug("CashInfoFragment", "loadRewards2:" + "");
    // The first call's LiveData and observer stay in place, so repeat calls do nothing.
    if (loadStarted) {
      // 已经开始加载，直接返回
      return;
    }

    Objects.requireNonNull(newData);
    // Every emission of newData goes to onSpinEventLoaded until that method removes the source.
    rewardLoadResult.addSource(newData, data -> onSpinEventLoaded(newData, data));
    // 观察最终加载结果
    rewardLoadResult.observeForever(new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean loadSuccess) {
        // A false result leaves this observer attached, so a later successful load still triggers
        // a refresh. After the first true result, the observer removes itself.
        handleLoaded(loadSuccess);
      }

      public void handleLoaded(Boolean loaded) {
        if (loaded) {
          refreshReward();
          // 最终结果，移除观察者
          rewardLoadResult.removeObserver(this);
        }
      }
    });

    loadStarted = true;
    // If spinEvent is still null this does nothing, and the observer above repeats the refresh
    // once loading succeeds.
    refreshReward();
  }

  private void onSpinEventLoaded(LiveData<ActivityGroup> newData, ActivityGroup data) {
    // On null data the source is kept, so a later non-null emission can still complete the load.
    if (data == null) {
      // 加载失败
      rewardLoadResult.postValue(false);
    } else {
      // 加载成功
      spinEvent = data.getType5Item();
      // 删除原始 LiveData
      rewardLoadResult.removeSource(newData);
      // 结果交由上一层处理
      rewardLoadResult.postValue(true);

      LotteryItem specialA = null;
      if (spinEvent != null) {
        // If several awards have sequence 2, the last one in the list is the one posted.
        for (LotteryItem award : spinEvent.getAwards()) {
          if (award.getSequence() == 2) {
            specialA = award;
          }
        }
      }
      if (specialA != null) {
        getSpecialReward().postValue(specialA);
      }
      Log.d("CashInfoFragment", "initEvent11111: " + spinEvent);
    }
  }

    public MutableLiveData<LotteryItem> getSpecialReward() {
    return specialReward;
  }

  /**
   * 刷新随机奖励
   */
  public void refreshReward() {
    // Nothing is posted before the activity loads, so observers keep their previous values.
    if (spinEvent == null) {
      LuckyLog.debug("CashInfoFragment", "refreshReward: 当前无法获得 luckySpinEvent 跳过本次的刷新");
      return;
    }
    LuckyLog.debug("CashInfoFragment", "loadRewards:" + "");
    // 剩余刷新机会
      // 拉动拉霸钮的次数
    int used = prefs.getInt("key_slot_count", 0);

    // 今日总次数
    int total = spinEvent.getMaxLotteryCountPerDay();
    Log.d("CashInfoFragment", "refreshReward: " + total);
    usedSpins.postValue(used);
    // Example: a daily max of 10 with 3 pulls gives 7, and updateSpinState decides the state. With
    // 12 pulls, remaining is -2, the state becomes EXPIRED and -2 is posted unclamped.
    int remaining = total - used;
      // 验证剩余次数是否正确
    if (remaining <= 0) {
      Log.d("CashInfoFragment", "refreshReward: 没有抽奖次数");
      // 没有抽奖次数，状态设为过期
      spinState.postValue(SpinState.EXPIRED);
    } else {
        // 更新拉霸的状态,验证还剩免费多少次，使用次数和总共多少次
      updateSpinState(used, total);
    }
    // postValue delivers on the main thread later, so this log can show the state from before this
    // refresh.
    Log.d("CashInfoFragment", "refreshReward: spinState" + spinState.getValue());
    remainingSpins.postValue(remaining);

    totalSpins.postValue(total);
    remainingAndTotal.postValue(Pair.create(remaining, total));
    usedAndTotal.postValue(Pair.create(used, total));
  }

    /**
     * 根据免费次数、使用次数和总次数更新拉霸的状态
     * @param used 拉动的次数
     * @param total 总共的次数
     * @return 是否为免费状态
     */
  public boolean updateSpinState(int used, int total) {
      //免费的次数
    int freeTimes = AbConfigManager2.getInstance().getSettings().getTigerFreeCount();
    Log.d("CashInfoFragment", "free times:" + freeTimes);
    // Only this branch returns true. Example with 2 free pulls: 1 used gives FREE. 2 used out of 2
    // gives EXPIRED. 2 or 3 used out of 5 gives NORMAL. Called from refreshReward, used is always
    // below total, so the EXPIRED branches are reached only by direct callers.
    if (freeTimes > used) {
        //如果免费的次数大于使用的次数,状态调整为免费的状态
      spinState.postValue(SpinState.FREE);
      return true;
    } else if (freeTimes == used) {
        // 免费次数和使用的次数相等
      if (used == total) {
        // 使用的次数等于总共的次数,状态为过期状态
        spinState.postValue(SpinState.EXPIRED);
      } else {
          //为普通状态
        spinState.postValue(SpinState.NORMAL);
      }
      return false;
    } else {
      if (used < total) {
        spinState.postValue(SpinState.NORMAL);
      } else {
        spinState.postValue(SpinState.EXPIRED);
      }
      return false;
    }
  }

  /**
   * Needs spinEvent loaded first. The request runs in the background and the result or error is
   * handled on the main thread.
   */
  public void startSpin(SlotMachineViewV2 machineView) {
    Log.d("CashInfoFragment", "老虎机启动");
      // 发起抽奖请求
    new RaffleAction(new ActivityItem[]{spinEvent})
        .inBackground()
        .onMainThread()
        .onSuccess(data -> onSpinResult(machineView, data))
        .onError(e -> onSpinError(machineView, e))
        .execute();
  }

    /**
     *
     * @param machineView 老虎机视图
     * @param data 抽奖结果
     */
  private void onSpinResult(SlotMachineViewV2 machineView, LotteryResult data) {
      Log.d("CashInfoFragment", "000000000000000000000000000000000000000000000000000000000000000000000000000000");
    SpinLogUtils.logResult(data);
    // Picks this activity's award out of a result that may hold awards for several activities.
    LotteryRecord spinReward = data.findAward(spinEvent.getId());
    Log.d("CashInfoFragment", "luckyRotate: 成功抽取到的奖励为:" + spinReward);
    if (!assertionsOff && spinReward == null) {
      throw new AssertionError();
    }
      // 拉霸抽取的奖励类型
    rewardQueue.setName(spinReward.getText());
    rewardQueue.setCount(spinReward.getType());
    Log.d("CashInfoFragment", "luckyRotate: spinReward" + spinReward.getText());
    Log.d("CashInfoFragment", "luckyRotate: spinRewardType" + spinReward.getType());
    List<LotteryItem> eventAwards = spinEvent.getAwards();
    Log.d("CashInfoFragment", "luckyRotate: 成功抽取到的奖励为eventAwards:" + eventAwards);
    List<LotteryItem> eventAwards1 = new ArrayList<LotteryItem>();
    List<LotteryItem> eventAwards2 = new ArrayList<LotteryItem>();

    Log.d("CashInfoFragment", "是否为买量"+ AppConfig.getInstance().isFromPaidChannel());
    // Paid-channel users always get the award's sequence as the stop position. Others get -1 for
    // type-2 (shard) awards.
    if(AppConfig.getInstance().isFromPaidChannel()) {//买量类型
      rewardPosition.postValue(spinReward.getSequence());
    }
    else {
      if(spinReward.getType() == 2){
        rewardPosition.postValue(-1);
      }
      else {
        rewardPosition.postValue((spinReward.getSequence()));
      }
    }

    // 转动到指定位置
    machineView.stop();
    List<LotteryItem> list = new ArrayList<>(eventAwards.size());
    int size = eventAwards1.size() > eventAwards2.size() ? eventAwards1.size() : eventAwards2.size();
    for (int i = 0; i < size; i++) {
      if (i < eventAwards2.size()) {
        list.add(eventAwards2.get(i));
      }
      if (i < eventAwards1.size()) {
        list.add(eventAwards1.get(i));
      }
    }
    int spinRewardPointer = 0;
    // 在所有奖励中查找抽中奖励的位置
    for (; spinRewardPointer < list.size(); spinRewardPointer++) {
      if (spinReward.getId() == list.get(spinRewardPointer).getId()) {
        break;
      }
    }
     //设置最终的返回的结果
    rewardQueue.setConfig(data);
  }

  private void onSpinError(SlotMachineViewV2 machineView, Throwable e) {
    Log.d("CashInfoFragment", "luckyRotate: failed");
    // 抽奖失败，仍然需要停止老虎机
    machineView.stop();
    rewardPosition.postValue(-1);
  }

  public void showRewardDialog(FragmentManager fm) {
    Log.d("CashInfoFragment", "showRewardDialog: 奖励弹窗");

    // Claims the result stored by the last successful spin, so it must not be called before
    // onSpinResult has run.
    new SafeClaimAction(rewardQueue.getConfig())
        .inBackground()
        .onMainThread()
        .setDialogController(new DialogController() {
          @Override
          public boolean isBlocking() {
            // Reports blocking while rewardDialogShowing is true. showDialog and hideDialog below
            // set and clear that flag.
            return Boolean.TRUE.equals(rewardDialogShowing.getValue());
          }

          @Override
          public void showDialog() {
            rewardDialogShowing.postValue(true);
          }

          @Override
          public void hideDialog() {
            rewardDialogShowing.postValue(false);
          }
        })
        .onSuccess(data -> onRewardClaimed(fm, data))
        .onError(SlotViewModel::onClaimFailed)
        .execute();
  }

  private void onRewardClaimed(FragmentManager fm, WalletBalance data) {
      Log.d("CashInfoFragment", "showRewardDialog: 奖励弹窗成功");
      //任务状态改变
    completeDailyMission();

    // Type 4 is money. The show counter goes back to 0 when the day limit is not active, then
    // increases by one. Example: day_last_time in the past resets the counter to 0, so 1 is stored
    // and reported.
    if (rewardQueue.getCount() == 4){ // 钱

        if (!isDayLimitActive()){
        prefs.edit().putInt("dialog_show_time", 0).apply();
      }
      prefs.edit().putInt("dialog_show_time", prefs.getInt("dialog_show_time",0)+1).apply();
      Log.d("CashInfoFragment", "dialog_show_time:".concat(String.valueOf(prefs.getInt("dialog_show_time", 0))));
        LuckyStatistics.slotReward(prefs.getInt("dialog_show_time", 0));

      String value = rewardQueue.getName();
      // The trimmed award text is passed unchanged as the displayed amount.
      String money =value.trim();

      rewardParam.postValue(new RewardParam(2)
              .setAmount(money)
              .setDoubleReward(false)
              .setScoreText(data.getScoreText()));
    }
    else if (rewardQueue.getCount() == 5){ //token

        if (!isDayLimitActive()){
            prefs.edit().putInt("dialog_show_time", 0).apply();
        }
        prefs.edit().putInt("dialog_show_time", prefs.getInt("dialog_show_time",0)+1).apply();
        Log.d("CashInfoFragment", "dialog_show_time:".concat(String.valueOf(prefs.getInt("dialog_show_time", 0))));
        LuckyStatistics.slotReward(prefs.getInt("dialog_show_time", 0));

            // The award text must be an integer string, or Integer.valueOf throws
            // NumberFormatException. The same number is shown as both tokens and bonus tokens.
            int newtoken = 0 + Integer.valueOf(rewardQueue.getName());

        //放进奖励弹窗
        rewardParam.postValue(new RewardParam(2)
                .setTokens(newtoken)
                .setDoubleReward(false)
                .setBonusTokens(newtoken));
    }
        // 碎片直接跳转，去图鉴砌图
    else if (rewardQueue.getCount() == 2){

      // Type 2 is a shard. The award text is parsed as the product index, and the collection
      // dialog callbacks below take over.
      new CollectDialogLauncher()
              .setProductIndex(Integer.parseInt(rewardQueue.getName()))
              .setFetchShardsFirst(false)
          .setEmptyCallback(v-> onTaskDone(v))
          .setDialogCallback(dialog -> showCollectionDialog(dialog))
          .setDialogListener(claimType -> onClaimResult(claimType))
          .launch(fm);

    }
    // 更新用户信息
    UserInfoManager.getInstance().refreshUserInfo();
  }

  /**
   * Called when the collection launcher has no dialog to show. It selects mission 5 and recounts
   * spins.
   */
  private void onTaskDone(Void v){
    RemindStore.getInstance().selectMission(5);

      // 更新剩余次数
    refreshReward();
  }

  private void showCollectionDialog(CollectionDialog dialog) {
    LuckyLog.info("CashInfoFragment", "正常展示: ");
    dialog.setCallback((c) -> onDialogClosed(c));

    // Uses the same reset-then-increment counter as the money and token rewards, so a shard dialog
    // counts as a shown reward too.
    if (!isDayLimitActive()){
      prefs.edit().putInt("dialog_show_time", 0).apply();
    }
    prefs.edit().putInt("dialog_show_time", prefs.getInt("dialog_show_time",0)+1).apply();
    Log.d("CashInfoFragment", "dialog_show_time:".concat(String.valueOf(prefs.getInt("dialog_show_time", 0))));
    LuckyStatistics.slotReward(prefs.getInt("dialog_show_time", 0));
    //碎片
    LuckyStatistics.shardReward(5);
      // 更新剩余次数
    refreshReward();
  }

  private static void onDialogClosed(BaseDialogFragment c) {
    RemindStore.getInstance().selectMission(5);
  }

  private void onClaimResult(int claimType) {
    // Only claim type 2 records the shard action and enables claiming. Other types are ignored.
    if (claimType == 2) {
      LuckyStatistics.shardRewardAction(5);
      getClaimEnabled().postValue(true);
    }
  }

  private static void onClaimFailed(Throwable e) {
    Log.d("CashInfoFragment", "showRewardDialog: claim failed");
    ToastUtils.show(LuckyApplication.getApplicationInstance(), R.string.claim_failed);
  }

  public MutableLiveData<Boolean> getClaimEnabled() {
    return claimEnabled;
  }

  /**
   *  完成任务
   */
  private void completeDailyMission() {
    // Does nothing while mission data has not loaded. The cast assumes the helper's LiveData holds
    // a MissionRegistry.
    MissionRegistry missionRegistry = (MissionRegistry) DailyMissionHelper.getInstance().getMissionData().getValue();
    if (missionRegistry != null) {
      missionRegistry.getSlot().advanceProgress();
    }
  }


  public void requestRefresh() {
    // Only raises a flag. Observers of getRefreshRequested decide what to reload.
    refreshRequested.postValue(true);
  }


  public LiveData<Boolean> getRefreshRequested() {
    return refreshRequested;
  }

  public boolean isDayLimitActive(){
      // True while the stored timestamp is later than now. A missing key reads as 0, so it is
      // false and callers reset the show counter.
      return prefs.getLong("day_last_time", 0L) > System.currentTimeMillis();
  }
}
