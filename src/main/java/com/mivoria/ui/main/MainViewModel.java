/*
 * Backs the main screen. Before loading activity events, it decides from the A/B hint config
 * whether to prompt for an update. When the prompt is posted, the event load is skipped. Otherwise
 * EventsAction runs once at a time, and its results, loading state, errors and a new-day refresh
 * flag are published through LiveData. observeRewards separately watches EventsManager's events,
 * claims a raffle for one item and sends a RewardParam, or null on failure, to a callback.
 */
package com.mivoria.ui.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.mivoria.event.EventsManager;
import com.mivoria.event.UserInfoManager;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.abtest.HintConfig;
import com.mivoria.data.action.EventsAction;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.raffle.adapter.RaffleStateStore;
import com.mivoria.util.LuckyLog;

import app.task.BaseTask;
import app.task.DialogController;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainViewModel extends AndroidViewModel {
    public MainViewModel(Application application) {
        super(application);
    }

    public interface RewardCallback {
        void onReturn(RewardParam param);
    }

    private MutableLiveData<ActivityGroup> events = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    //更新弹窗
    private MutableLiveData<Boolean> showDialog = new MutableLiveData<>();

    //加载出错
    private MutableLiveData<Boolean> errorState = new MutableLiveData<>();

    private MutableLiveData<Boolean> refreshState = new MutableLiveData<>();

    public LiveData<ActivityGroup> getEvents() {
        return events;
    }

    public LiveData<Boolean> getLoading() {
        return isLoading;
    }

    public LiveData<Boolean> getShowDialog() {
        return showDialog;
    }

    public MutableLiveData<Boolean> getError() {
        return errorState;
    }

    public MutableLiveData<Boolean> getRefresh() {
        return refreshState;
    }

    private SharedPreferences preferences = ConfigStore.getDefaultPreferences();

    /**
     * The prompt logic runs only when switchOn is 1. Form 1 shows the prompt whenever the
     * installed version is behind, for example 118 against a configured 120. Form 2 does the same
     * unless it was dismissed today. Any other form shows it once a day. Showing it returns early
     * without loading events.
     */
    public void checkUpdate() {
        String lastTimeStr = preferences.getString("update_dialog_dismiss_time", "");
        Date date = new Date();
        // Today's date is formatted the same way as the stored dismiss time, so the two strings
        // compare equal only on the same day.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
        HintConfig hintConfig = AbConfigManager2.getInstance().getSettings().getHint();
        Integer switchOn = null;
        Integer form = null;
        if (hintConfig != null) {
            switchOn = hintConfig.getSwitchState();
            form = hintConfig.getForm();
        }
        // Integer.equals is safe when switchOn or form is null. A missing hint config therefore
        // skips straight to loadEvents.
        if (Integer.valueOf(1).equals(switchOn)) {
            if (Integer.valueOf(1).equals(form)) {
                // hintConfig is non-null here, because switchOn can only be 1 after it was read
                // from hintConfig.
                int versionCode = hintConfig.getVersion();
                int version = getVersionCode(getApplication().getApplicationContext());
                //版本落后于迭代版本
                if (version < versionCode) {
                    LuckyStatistics.remindShow(2);
                    showDialog.postValue(true);
                    return;
                }
            } else if (Integer.valueOf(2).equals(form)) {
                // Dismissed today, or not behind on version, both fall through to loadEvents
                // below.
                if (dateStr.equals(lastTimeStr)) {
                    showDialog.postValue(false);
                } else {
                    int versionCode = hintConfig.getVersion();
                    int version = getVersionCode(getApplication().getApplicationContext());
                    //版本落后于迭代版本
                    if (version < versionCode) {
                        LuckyStatistics.remindShow(3);
                        showDialog.postValue(true);
                        return;
                    }
                }
            } else {
                if (!dateStr.equals(lastTimeStr)) {
                    LuckyStatistics.remindShow(1);
                    showDialog.postValue(true);
                    return;
                } else {
                    showDialog.postValue(false);
                }
            }
        }
        loadEvents();
    }

    /**
     * Non-null while a load is in flight, so a repeated loadEvents call is ignored. onLoadFinished
     * resets it.
     */
    private BaseTask<Void, Void, ActivityGroup> eventsLoadTask;

    void loadEvents() {
        if (eventsLoadTask != null) {
            return;
        }
        LuckyLog.debug("MainActivityEventsVeiwM", "loadEvents: ");
        // Maps the task's loading dialog onto isLoading. isBlocking reports true while a posted
        // true value is current.
        DialogController dialogController = new DialogController() {
            @Override
            public boolean isBlocking() {
                return Boolean.TRUE.equals(MainViewModel.this.isLoading.getValue());
            }

            @Override
            public void showDialog() {
                MainViewModel.this.isLoading.postValue(true);
            }

            @Override
            public void hideDialog() {
                MainViewModel.this.isLoading.postValue(false);
            }
        };

        MainViewModel viewModel = this;
        // Chains a cached EventsAction with the dialog controller and routes each outcome to the
        // methods below. onComplete runs after either success or error.
        eventsLoadTask = new EventsAction().prepare().withCache().withDialog(dialogController)
                .onSuccess(group -> viewModel.onEventsLoaded(group))
                .onError(error -> viewModel.onLoadError(error))
                .onComplete(v -> viewModel.onLoadFinished(v));
        eventsLoadTask.execute();
    }

    private void onEventsLoaded(ActivityGroup activityGroup) {
        // This uses setValue, which LiveData permits only on the main thread, so the task's
        // callbacks must arrive there.
        events.setValue(activityGroup);
    }

    private void onLoadError(Throwable error) {
        LuckyLog.debug("MainActivityEventsVeiwM", "loadEvents: error " + error);
        // Clears events before setting the error flag, so observers of events see null instead of
        // stale data.
        events.setValue(null);
        errorState.setValue(true);
    }

    private void onLoadFinished(Void v) {
        eventsLoadTask = null;
        // Posts the raffle store's new-day state after every load, whether it succeeded or failed.
        getRefresh().postValue(RaffleStateStore.getInstance().isNewDay());
    }


    /**
     * Returns 0 when the package lookup fails. checkUpdate then sees any positive configured
     * version as newer.
     */
    private int getVersionCode(Context ctx) {
        //获取packagemanager的实例
        int versioncode = 0;
        PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versioncode = packInfo.versionCode;
            Log.d("TAG", "当前版本号：" + versioncode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /**
     * Each new value from EventsManager's LiveData, observed for the owner's lifecycle, triggers
     * one raffle claim.
     */
    public void observeRewards(RewardCallback callback, LifecycleOwner lifecycleOwner) {
        EventsManager.getInstance().getEventsLiveData().observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleActivityGroup((ActivityGroup) o);
            }

            private void handleActivityGroup(ActivityGroup group) {
                if (group == null || group.getItems() == null || group.getItems().isEmpty()) {
                    return;
                }
                // the item with id 8306 if present, else the first one
                ActivityItem item = group.getItems().get(0);
                // The loop does not break, so if several items carry that id the last one wins.
                for (ActivityItem i : group.getItems()) {
                    if (i.getId() == 8306) {
                        item = i;
                    }
                }
                // The claim is cached, and its result or error goes to the static helpers along
                // with the caller's callback.
                new RaffleClaimAction(item.getId()).prepare().withCache()
                        .onSuccess(result -> dispatchReward(callback, result))
                        .onError(error -> dispatchError(callback, error))
                        .execute();

            }

            // Reads only the first award. Type 5 parses its content as an integer token count, and
            // non-integer content throws. Type 4 parses it as a cash amount, for example "1.50"
            // giving amount 1.50 and tokens 0. Any other type leaves both at zero.
            private static void dispatchReward(RewardCallback callback, RaffleClaimAction.RaffleClaimResult result) {
                BigDecimal amount = BigDecimal.ZERO;
                int type = result.raffle.getAwards().get(0).getType();
                int tokens;
                if (type == 5) {
                    tokens = Integer.parseInt(result.raffle.getAwards().get(0).getContent()) + 0;
                } else {
                    if (type == 4) {
                        amount = new BigDecimal(result.raffle.getAwards().get(0).getContent()).add(amount);
                    }
                    tokens = 0;
                }
                RewardParam param = new RewardParam(1)
                        .setAmount(amount.toString())
                        .setTokens(tokens)
                        .setUnit(result.raffle.getUnit())
                        .setScoreText(result.claimResult.getScoreText())
                        .setBonusTokens(result.claimResult.getBonusTokens())
                        .setDoubleReward(false);

                // User info is refreshed before the callback receives the reward.
                UserInfoManager.getInstance().refreshUserInfo();
                if (callback != null) {
                    callback.onReturn(param);
                }
            }

            // A null param is the callback's only signal that the claim failed.
            private static void dispatchError(RewardCallback callback, Throwable error) {
                LuckyLog.verbose("MainActivityEventsVeiwM", "发生异常");
                if (callback != null) {
                    callback.onReturn(null);
                }
            }
        });
    }
}
