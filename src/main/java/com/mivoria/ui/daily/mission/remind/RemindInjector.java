/*
 * Shows progress reminder windows over an activity whenever the shared RemindStore publishes a
 * mission that still needs its level animation. The constructor hooks the activity lifecycle, so
 * the windows' animations pause and resume with it and the injector is released on destroy.
 * observeMissions must be called before any reminder can appear. Tapping a reminder opens the
 * daily mission dialog when the mission is not yet claimable. For a claimable mission it shows a
 * loading dialog and a reward ad, and a completed ad runs the claim action. A successful claim
 * resets the mission, opens the mission dialog, shows the reward dialog and removes every reminder
 * window.
 */
package com.mivoria.ui.daily.mission.remind;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.mivoria.ads.AdCodes;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl.ShowResult;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.daily.DailyDialogFragment;
import com.mivoria.ui.daily.mission.model.MissionType;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.snatch.dialog.DialogShowController;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.RewardTotals;
import com.mivoria.widget.RemindWindowView;

import app.core2.FrameLog;
import app.core2.ToastUtils;

import java.util.LinkedList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 任务进度提醒窗口注入器
 * <p>
 * 监听RemindStore中的任务变化，如果当前页面满足展示提醒窗条件，则展示自己所属页面的提醒窗
 */
public class RemindInjector {
    /**
     * Windows this injector has attached. The lifecycle handler walks this list to pause and
     * resume animations. removeRemindViews and release drop entries from it.
     */
    private final List<RemindWindowView> reminderViews = new LinkedList<>();
    private ViewGroup container;
    private AppCompatActivity activity;

    public RemindInjector(AppCompatActivity activity) {
        this.activity = activity;
        // The decor view is the window's root, so a reminder added here overlays the whole
        // activity content. removeRemindViews scans only this view's direct children.
        this.container = (ViewGroup) activity.getWindow().getDecorView();
        // The observer is registered for the activity's whole life, and its ON_DESTROY event is
        // what triggers release.
        activity.getLifecycle().addObserver((LifecycleEventObserver) this::onLifecycleEvent);
    }

    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            for (RemindWindowView windowView : reminderViews) {
                windowView.resumeAnimations();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            for (RemindWindowView windowView : reminderViews) {
                windowView.pauseAnimations();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    }

    /**
     * The LiveData is observed with the activity as owner, so delivery stops when the activity is
     * destroyed. The lifecycleOwner argument is only carried through to the click handler, whose
     * reward ad runs in that owner's lifecycle scope.
     */
    public void observeMissions(LifecycleOwner lifecycleOwner) {
        RemindStore.getInstance().getMissions().observe(activity, mission ->
                onMissionChanged(lifecycleOwner, mission));
    }

    /**
     * The shown level is incremented before the activity and switch checks. A mission that reaches
     * a new level while the switch is off or the activity is finishing is therefore counted as
     * reminded and does not pop up later for that level.
     */
    private void onMissionChanged(LifecycleOwner lifecycleOwner, MissionType mission) {
        LuckyLog.debug("RemindInjector",
                String.format("inject: 任务%s发生变化，进度为(%s/%s), 是否可以展示提醒窗：%s",
                        mission.getId(), mission.getProgress(), mission.getGoal(), mission.needsLevelAnimation()));
        //已经提醒过
        if (!mission.needsLevelAnimation()) {
            return;
        }
        //更新任务操作已处理
        mission.incrementShownLevel();
        //状态异常，无法展示
        if (!isActivityAlive()) {
            LuckyLog.debug("RemindInjector", "inject: 状态异常");
            return;
        }
        //不允许展示任务提醒窗
        if (!PrefsHub.getDailyMissionPrefs().isTaskReminderOn()) {
            LuckyLog.debug("RemindInjector", "inject: 任务提醒窗开关关闭，不展示，累计提醒次数");
            return;
        }
        // The show statistic is recorded only once every gate has passed, that is, only when a
        // window is really attached.
        LuckyStatistics.missionReminderShow(mission.isClaimable(),
                LuckyStatistics.nextIndex(mission.getId()), mission.getLevel());
        RemindWindowView windowView = createRemindView(lifecycleOwner, mission);
        //添加到等待展示列表中
        reminderViews.add(windowView);
        windowView.attachTo(container);
        windowView.show(!mission.isClaimable());
    }

    private RemindWindowView createRemindView(LifecycleOwner lifecycleOwner, MissionType mission) {
        // The container is passed only to supply layout params; attachToRoot is false because
        // attachTo adds the view afterwards.
        RemindWindowView windowView = (RemindWindowView) LayoutInflater.from(activity)
                .inflate(R.layout.view_remind_window, container, false);
        windowView.setTitle(mission.getRemainingText(activity));
        windowView.setProgress(mission.getProgress(), mission.getGoal());
        windowView.setRewardIcon(mission.getIconRes());
        windowView.setRewardText(mission.getRewardValueText());
        windowView.setClaimable(mission.isClaimable());
        // The listener captures this MissionType instance, and a successful claim later resets
        // that same instance.
        windowView.setOnClickListener(v -> onRemindClicked(mission, lifecycleOwner, v));
        return windowView;
    }

    private void onRemindClicked(MissionType mission, LifecycleOwner lifecycleOwner, View v) {
        LuckyStatistics.missionReminderAction(mission.isClaimable(),
                LuckyStatistics.nextIndex(mission.getId()), mission.getLevel());
        // A mission that is not claimable opens the mission dialog and then clears every
        // RemindWindowView in the decor view, not only this one.
        if (!mission.isClaimable()) {
            //任务不可领，处理为跳转任务页
            openDailyMissions();
            removeRemindViews();
        } else {
            // When no reward is found or the activity is finishing, a retry toast is shown and no
            // ad or claim is started.
            if (mission.findReward() != null && isActivityAlive()) {
                showRewardDialog(lifecycleOwner, mission);
            } else {
                ToastUtils.show(activity, R.string.try_again);
            }
        }
    }


    private void showRewardDialog(LifecycleOwner owner, MissionType missionData) {
        try {
            LoadingDialog tipsDialog = new LoadingDialog();
            // The loading dialog stays up until the ad callback runs. dismissAllowingStateLoss is
            // used because that callback can arrive after the activity saved its state.
            tipsDialog.show(activity.getSupportFragmentManager(), "BaseDialogFragment");
            //展示激励广告
            ApplovinOutTimeAdCtrl applovinOutTimeAdCtrl = ApplovinOutTimeAdCtrl.INSTANCE;
            // Only a ShowCompleted result leads to a claim; any other result just closes the
            // loading dialog. The lambda returns null to satisfy the callback's return type.
            applovinOutTimeAdCtrl.processRewardAd(AdCodes.INSTANCE.getSplashCode(), 27, LifecycleOwnerKt.getLifecycleScope(owner), result -> {
                tipsDialog.dismissAllowingStateLoss();
                if (result instanceof ShowResult.ShowCompleted) {
                    claimRewardSafe(missionData);
                }
                return null;
            });
        } catch (Exception e) {
            // Exceptions from building or showing the dialog or the ad are logged and swallowed
            // here, so the click handler never sees them.
            FrameLog.error("RemindInjector", String.format("claimReward [Exception]: %s", e));
        }
    }

    private void claimRewardSafe(MissionType missionData) {
        try {
            // The reward is looked up again at claim time. If it is now null, nothing is claimed
            // and no message is shown.
            if (missionData.findReward() != null) {
                new RaffleClaimAction(missionData.findReward().getId())
                        .prepare()
                        .configure()
                        .withDialog(new DialogShowController(activity.getSupportFragmentManager()))
                        .onSuccess(result -> onClaimSuccess(missionData, result))
                        .onError(error -> onClaimError(error))
                        .execute();
            }

        } catch (Exception e) {
            FrameLog.error("RemindInjector", String.format("claimRewardSafeCall [Exception]: %s", e));
        }
    }

    private void onClaimSuccess(MissionType missionData, RaffleClaimAction.RaffleClaimResult result) {
        if (isActivityAlive()) {
            // A result with no first award shows the retry toast and leaves the mission un-reset.
            LotteryRecord record = result.raffle.getFirstAward();
            if (record == null) {
                ToastUtils.show(activity, R.string.try_again);
                return;
            }
            LuckyLog.debug("RemindInjector", "getRemindWindowView: 任务" + missionData.getId() + "兑奖成功");
            //更新任务
            missionData.reset();
            onMissionCompleted(missionData);
            openDailyMissions();
            showRewardResult(record);
            removeRemindViews();
            LuckyStatistics.missionPopDraw(4,
                    LuckyStatistics.nextIndex(missionData.getId()),
                    missionData.getLevel());
        }
    }

    private void onClaimError(Throwable throwable) {
        if (isActivityAlive()) {
            ToastUtils.show(activity, R.string.try_again);
        }
    }

    private void showRewardResult(LotteryRecord lotteryRecord) {
        if (!isActivityAlive()) {
            return;
        }

        // The reward dialog gets the record's unit plus two amounts read from it through
        // RewardTotals. Both buttons just dismiss the dialog.
        RewardParam param = new RewardParam(9)
                .setUnit(lotteryRecord.getUnit())
                .setTokens(RewardTotals.getType5Amount(lotteryRecord))
                .setAmount(RewardTotals.getType4Value(lotteryRecord));
        RewardDialogFragment dialog = new RewardDialogFragment();
        dialog.setCloseListener(v -> dialog.dismiss());
        dialog.setOkListener((View.OnClickListener) v -> dialog.dismiss());
        dialog.withParams(param);
        dialog.showInManager(activity.getSupportFragmentManager());

        // User info is refreshed after the dialog is requested so that stored balances reflect the
        // claim.
        UserInfoManager.getInstance().refreshUserInfo();
    }

    private void openDailyMissions() {
        if (!isActivityAlive()) {
            return;
        }

        DailyDialogFragment.newMissionDialog(activity, 4)
                .showInManager(activity.getSupportFragmentManager());
    }

    private void onMissionCompleted(MissionType missionData) {
        // This only logs for non-zero ids and has no other effect.
        if (missionData.getId() != 0) {
            LuckyLog.debug("RemindInjector", "onMissionCompleted: 完成了非亚马孙碎片任务");
        }
    }

    private boolean isActivityAlive() {
        // Returns false once release has nulled the activity or while the activity is finishing.
        // Every guarded callback becomes a no-op after destroy.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * 移除窗口中所有的进度窗口View
     */
    private void removeRemindViews() {
        final ViewGroup container = this.container;
        // The loop walks backwards so that removing a child does not shift the indices still to be
        // visited. For example, with three children, removing index 2 leaves indices 1 and 0
        // unchanged for the next steps.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View view = container.getChildAt(i);
            if (view instanceof RemindWindowView) {
                ((RemindWindowView) view).cancelAnimations();
                container.removeView(view);
                reminderViews.remove(view);
            }
        }
    }

    /**
     * Animations are cancelled and the list is cleared, but the views stay in the container.
     * Nulling the activity makes isActivityAlive false for any callback that arrives later.
     */
    private void release() {
        for (RemindWindowView reminderView : reminderViews) {
            reminderView.cancelAnimations();
        }
        reminderViews.clear();
        activity = null;
    }
}
