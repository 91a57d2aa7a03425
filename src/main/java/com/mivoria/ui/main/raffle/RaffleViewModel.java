/*
 * Turns the shared activity events into an ordered list of raffle types and runs redeem requests
 * one at a time. initData hooks the events into a MediatorLiveData that reports whether a non-null
 * group has arrived. The first true value sorts the items into typeList, and then the mediator
 * drops both its source and its observer. redeem runs a RaffleClaimAction asynchronously, lets
 * only one run at a time through the redeeming flag, and reports wins and misses on redeemResult
 * and network errors on redeemFailed. The getters create the LiveData fields lazily, so observers
 * can attach before anything is posted.
 */
package com.mivoria.ui.main.raffle;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.mivoria.data.action.ActionException;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.main.raffle.adapter.RaffleStateStore;
import com.mivoria.util.LuckyLog;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RaffleViewModel extends ViewModel {

    /**
     * Set at the end of initData; the view model outlives the fragment view, so this flag prevents
     * a second addSource on the same events, which MediatorLiveData rejects when the observer
     * differs.
     */
    private boolean initialized;
    private MutableLiveData<List<ActivityItem>> typeList;
    /**
     * True while a claim is running; both result callbacks clear it before posting anything.
     */
    private boolean redeeming;
    private MutableLiveData<Pair<Boolean, RaffleClaimAction.RaffleClaimResult>> redeemResult;
    private MutableLiveData<Boolean> redeemFailed;
    /**
     * Kept so that sortTypes can read the group once the mediator reports it ready.
     */
    private LiveData<ActivityGroup> dataSource;

    private MediatorLiveData<Boolean> initMediator = new MediatorLiveData<>();

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void initData(LiveData<ActivityGroup> events){
        if (initialized) {
            return;
        }
        dataSource = Objects.requireNonNull(events);
        // Registered before observeForever, so activating the mediator at once delivers any value
        // the events already hold.
        initMediator.addSource(events, activityGroup -> onDataLoaded(events, activityGroup));
        // A permanent observer keeps the mediator active even when no UI observes it; it removes
        // itself after the first true, so sorting happens once.
        initMediator.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDataReady) {
                if (isDataReady){
                    LuckyLog.debug("RaffleViewModel","onChanged: 初始化完成");
                    // 数据已初始化完毕
                    sortTypes();
                    initMediator.removeObserver(this);
                }
            }
        });
        initialized = true;
    }

    private void onDataLoaded(LiveData<ActivityGroup> events, ActivityGroup activityGroup) {
        // A null group leaves the source attached so the next value is still seen; a non-null
        // group detaches it, so later changes to the events cause no re-sort.
        if (activityGroup == null) {
            LuckyLog.debug("RaffleViewModel","initEvent: 暂无数据");
            initMediator.setValue(false);
        } else {
            LuckyLog.debug("RaffleViewModel","initEvent: 获取数据成功");
            initMediator.removeSource(events);
            initMediator.setValue(true);
        }
    }

    private void sortTypes(){
        // 排序
        List<ActivityItem> events = dataSource.getValue().getItems();
        // Four passes collect groups 31, 32, 33 and 34 in that order, keep the original order
        // inside each group and drop every other group; e.g. groups [33, 31, 99, 31] become [31,
        // 31, 33].
        List<ActivityItem> sortedEvents = new ArrayList<>();
        for (ActivityItem event : events) {
            if (event.getGroup() == 31){
                sortedEvents.add(event);
            }
        }
        for (ActivityItem event : events) {
            if (event.getGroup() == 32){
                sortedEvents.add(event);
            }
        }
        for (ActivityItem event : events) {
            if (event.getGroup() == 33){
                sortedEvents.add(event);
            }
        }
        for (ActivityItem event : events) {
            if (event.getGroup() == 34){
                sortedEvents.add(event);
            }
        }
        getTypeList().postValue(sortedEvents);
    }

    public MutableLiveData<List<ActivityItem>> getTypeList() {
        if (typeList == null) {
            typeList = new MutableLiveData<>();
        }
        return typeList;
    }

    public void redeem(int position, Callback<Boolean> callback) {
        // An overlapping request returns without calling its callback.
        if (redeeming) {
            LuckyLog.debug("RaffleViewModel", "go2Redeem: is redeeming");
            return;
        }
        redeeming = true;
        RaffleClaimAction claimAction = new RaffleClaimAction(position);
        claimAction.asTask().async().onSuccess(new CallbackUtil<RaffleClaimAction.RaffleClaimResult>() {
            @Override
            public void onCall(RaffleClaimAction.RaffleClaimResult result) {
                LuckyLog.debug("RaffleViewModel", "onCall: redeem win");
                // Both a win and a 10004 miss count as a redeem; the fragment reads this count
                // when it records statistics.
                RaffleStateStore.getInstance().incrementRedeemCount();
                redeeming = false;
                Pair<Boolean, RaffleClaimAction.RaffleClaimResult> resultPair = new Pair<>(true, result);
                getRedeemResult().postValue(resultPair);
                callback.onCall(true);
            }
        }).onError(new CallbackUtil<Throwable>() {
            @Override
            public void onCall(Throwable error) {
                redeeming = false;
                // Only an ActionException with code 10004 counts as a miss and answers the
                // callback with false; any other action code only clears the flag.
                if (error instanceof ActionException) {
                    if (((ActionException) error).errorCode == 10004) {
                        RaffleStateStore.getInstance().incrementRedeemCount();
                        LuckyLog.debug("RaffleViewModel", "onCall: redeem missed");
                        getRedeemResult().postValue(new Pair<Boolean, RaffleClaimAction.RaffleClaimResult>(false, null));
                        callback.onCall(false);
                    }
                } else {
                    // 网络异常，需要重试
                    LuckyLog.debug("RaffleViewModel", "onCall: redeem failed");
                    getRedeemFailed().postValue(true);
                }
            }
        }).execute();
    }

    public MutableLiveData<Pair<Boolean, RaffleClaimAction.RaffleClaimResult>> getRedeemResult() {
        if (redeemResult == null) {
            redeemResult = new MutableLiveData<>();
        }
        return redeemResult;
    }

    public MutableLiveData<Boolean> getRedeemFailed() {
        if (redeemFailed == null) {
            redeemFailed = new MutableLiveData<>();
        }
        return redeemFailed;
    }
}
