/*
 * Coordinates per-user game state as LiveData for the UI: stamina, a generated list of ten buddy
 * records, a game period that resets every eight hours, and two server fetches. The singleton
 * waits for the first non-null user info from UserInfoManager, uses it as the server clock and
 * then runs prepare. The period start lives in SnatchMoneyPrefs. checkGameTime moves it forward by
 * whole periods, resets stamina and buddies when it moved, publishes the period end and schedules
 * itself on the main thread for that moment. Database work runs on ThreadMode2.localIO and reaches
 * observers through postValue.
 */
package com.mivoria.ui.main.snatch.state;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.task.EmptyResultCallback;

import com.mivoria.data.action.CurrencyAction;
import com.mivoria.data.action.EventsAction;
import com.mivoria.data.db.LuckyDatabase;
import com.mivoria.data.db.model.ItemRecord;
import com.mivoria.data.model.CurrencyRate;
import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.data.model.UserInfo;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.snatch.SnatchUtils;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SnatchMoneyHelper {

    // 游戏重置周期(毫秒)
    private static final long GAME_RESET_INTERVAL = TimeUnit.HOURS.toMillis(8);

    private ServerTimeAware serverClock;
    private Energy energy;
    /**
     * Receives every stamina change through postEnergy.
     */
    private MutableLiveData<Energy> energyLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ItemRecord>> buddyListLiveData = new MutableLiveData<>();

    private MutableLiveData<Long> countdownLiveData = new MutableLiveData<>();
    /**
     * Kept in one field so scheduleGameReset can cancel the same Runnable it queued earlier.
     */
    private final Runnable checkGameTimeTask = this::checkGameTime;

    private boolean eventLoading;
    private MutableLiveData<ActivityItem> snatchMoneyEventLiveData = new MutableLiveData<>();

    private boolean rewardLoading;
    private MutableLiveData<CurrencyRate> rewardLiveData = new MutableLiveData<>();

    private SnatchMoneyHelper() {
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        userInfoManager.getUserInfo().observeForever(this::bindUserInfo);
    }
//------------------------------------------------------------------
// init
//------------------------------------------------------------------

    private void bindUserInfo(UserInfo userInfo) {
        // Only the first non-null user info starts the game; later emissions leave the clock and
        // state unchanged.
        if (serverClock == null && userInfo != null) {
            serverClock = userInfo;
            prepare();
        }
    }

    public void prepare() {
        // No stored period start means the game has not run here yet, so the current server time
        // becomes the start of the first period.
        boolean firstLogin = SnatchMoneyPrefs.getInstance().getLastGameResetTime() == -1;
        if (firstLogin) {
            LuckyLog.debug("SnatchMoneyHelper", "prepare: 首次初始化，记录当前时间");
            SnatchMoneyPrefs.getInstance().setLastGameResetTime(serverClock.getServerTime());
        }
        // 延迟初始化
        energy = new Energy(serverClock);
        energy.load();
        ThreadMode2.localIO.execute(this::postBuddyList);
        checkGameTime();
        fetchSnatchMoneyEvent();
        fetchReward();
    }

    private void postBuddyList() {
        // Runs on the IO executor, so the list reaches observers through postValue rather than
        // setValue.
        List<ItemRecord> list = loadOrInitBuddies();
        buddyListLiveData.postValue(list);
    }

    public long getServerTime() {
        return serverClock.getServerTime();
    }

//------------------------------------------------------------------
// 体力相关
//------------------------------------------------------------------

    public void refreshEnergy() {
        // Energy is null until prepare has run.
        if (energy != null) {
            energy.load();
        }
    }

    // 订阅体力的变化
    public LiveData<Energy> getEnergyLiveData() {
        return energyLiveData;
    }

    // 发布体力的变化
    public void postEnergy(Energy newEnergy) {
        // Saves before publishing so prefs hold the same value observers receive. postValue works
        // from any thread, and several posts made before the main thread runs deliver only the
        // latest.
        newEnergy.save();
        energyLiveData.postValue(newEnergy);
    }

//------------------------------------------------------------------
// 小伙伴
//------------------------------------------------------------------

    public LiveData<List<ItemRecord>> getBuddyListLiveData() {
        return buddyListLiveData;
    }

    private void resetBuddyList() {
        LuckyLog.debug("SnatchMoneyHelper", "resetBuddyList: 重置小伙伴们");
        ThreadMode2.localIO.execute(this::reloadBuddiesFromDb);
    }

    private void reloadBuddiesFromDb() {
        // Emptying the table makes loadOrInitBuddies generate a fresh set with the new period's
        // deadline.
        LuckyDatabase.getInstance().buddyDao().deleteAll();
        List<ItemRecord> list = loadOrInitBuddies();
        buddyListLiveData.postValue(list);
    }

    public void updateBuddy(ItemRecord updated) {
        ThreadMode2.localIO.execute(()->updateBuddyInDb(updated));
    }

    private void updateBuddyInDb(ItemRecord updated) {
        int effectRow = LuckyDatabase.getInstance().buddyDao().update(updated);
        LuckyLog.debug("SnatchMoneyHelper", "updateBuddy: 更新小伙伴" + (effectRow != 0 ? "成功" : "失败"));
        // 重新载入发送刷新状态的信号
        List<ItemRecord> buddies = LuckyDatabase.getInstance().buddyDao().getAll();
        buddyListLiveData.postValue(buddies);
    }

    private List<ItemRecord> loadOrInitBuddies() {
        List<ItemRecord> list = LuckyDatabase.getInstance().buddyDao().getAll();
        // Only an empty table triggers generation; existing rows are returned unchanged.
        if (list.size() == 0) {
            LuckyLog.debug("SnatchMoneyHelper", "setup: 不存在数据，初始化抢钱小伙伴们");
            SnatchUser user = SnatchMoneyPrefs.getInstance().getUserInfo();
            long resetTime = SnatchMoneyPrefs.getInstance().getLastGameResetTime();
            // Each generated buddy expires at the end of the current period, eight hours after the
            // stored start.
            long resetInvalidTime = resetTime + GAME_RESET_INTERVAL;
            for (int i = 0; i < 10; i++) {
                ItemRecord item = new ItemRecord()
                        .setLevel(SnatchUtils.randomFruitIndex())
                        .setLabel(SnatchUtils.generateUniqueId(user.getUserId()))
                        .setRatio(SnatchUtils.randomRate())
                        .setCount(SnatchUtils.randomAmount())
                        .setDeadline(resetInvalidTime);
                list.add(item);
            }
            LuckyDatabase.getInstance().buddyDao().insertAll(list);
        }
        return list;
    }

//------------------------------------------------------------------
// 游戏时间
//------------------------------------------------------------------

    public LiveData<Long> getCountdownLiveData() {
        return countdownLiveData;
    }

    public void checkGameTime() {
        long now = serverClock.getServerTime();
        long lastResetTime = SnatchMoneyPrefs.getInstance().getLastGameResetTime();

        // Number of whole periods elapsed. For example, a start at S and now S plus 17 hours gives
        // 2, so the start moves to S plus 16 hours, the published end is S plus 24 hours and the
        // next check runs in 7 hours. Skipped periods cause one reset, not several.
        int value = (int) ((now - lastResetTime) / GAME_RESET_INTERVAL);
        // 如果有跳过一轮的，重新计算
        if (value > 0) {
            LuckyLog.debug("SnatchMoneyHelper", "checkGameTime: 距离上一次重置时间过去了" + value + "个8小时");
            // The new start is stored before onGameReset so the regenerated buddies get deadlines
            // for the new period.
            lastResetTime += value * GAME_RESET_INTERVAL;
            SnatchMoneyPrefs.getInstance().setLastGameResetTime(lastResetTime);
            // 重置游戏
            onGameReset();
        }
        long lastInvalidTime = lastResetTime + GAME_RESET_INTERVAL;
        countdownLiveData.postValue(lastInvalidTime);
        scheduleGameReset(lastResetTime);
    }

    private void scheduleGameReset(long lastResetTime) {
        long resetTimeDiff = lastResetTime + GAME_RESET_INTERVAL - serverClock.getServerTime();
        // Cancelling first keeps at most one pending check queued on the main thread.
        ThreadMode2.mainThread.cancel(checkGameTimeTask);
        ThreadMode2.mainThread.executeDelayed(checkGameTimeTask, resetTimeDiff);
    }

    private void onGameReset() {
        LuckyLog.debug("SnatchMoneyHelper", "onGameReset: 重置游戏数据");
        energy.reset();
        resetBuddyList();
    }

//------------------------------------------------------------------
// 单例模式
//------------------------------------------------------------------

    private static volatile SnatchMoneyHelper instance;
    /**
     * Double-checked locking over the volatile field creates one instance even when several
     * threads call first.
     */
    public static SnatchMoneyHelper getInstance() {
        if (instance == null) {
            synchronized (SnatchMoneyHelper.class) {
                if (instance == null) {
                    instance = new SnatchMoneyHelper();
                }
            }
        }
        return instance;
    }


//------------------------------------------------------------------
// 活动
//------------------------------------------------------------------


    public LiveData<ActivityItem> getSnatchMoneyEventLiveData() {
        return snatchMoneyEventLiveData;
    }

    public boolean isEventLoading() {
        return eventLoading;
    }

    public void fetchSnatchMoneyEvent() {
        // A fetch already marked as loading is not started a second time.
        if (eventLoading) {
            return;
        }
        eventLoading = true;
        new EventsAction().toRxTask().execute2()
                .subscribe(new EmptyResultCallback<ActivityGroup>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LuckyLog.debug("SnatchMoneyHelper","onFailure: e=" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(ActivityGroup group) {
                        super.onSuccess(group);
                        ActivityItem event = group.getType39Item();
                        // Uses setValue, which LiveData accepts only on the main thread.
                        snatchMoneyEventLiveData.setValue(event);
                        LuckyLog.debug("SnatchMoneyHelper","onSuccess: snatchMoneyEvent=" + event);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        eventLoading = false;
                    }
                }).start();
    }


    public LiveData<CurrencyRate> getRewardLiveData() {
        return rewardLiveData;
    }

    public void fetchReward() {
        if (rewardLoading) {
            return;
        }
        rewardLoading = true;
        new CurrencyAction().toRxTask().execute2().subscribe(new EmptyResultCallback<CurrencyRate>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failure publishes null so observers can tell it apart from a loaded rate.
                rewardLiveData.setValue(null);
            }

            @Override
            public void onSuccess(CurrencyRate rate) {
                super.onSuccess(rate);
                rewardLiveData.setValue(rate);
            }

            @Override
            public void onStart() {
                super.onStart();
                rewardLoading = false;
            }
        }).start();
    }


//------------------------------------------------------------------
// 其他
//------------------------------------------------------------------

    public void removeObservers(LifecycleOwner owner){
        energyLiveData.removeObservers(owner);
        buddyListLiveData.removeObservers(owner);
        rewardLiveData.removeObservers(owner);
        countdownLiveData.removeObservers(owner);
    }

}
