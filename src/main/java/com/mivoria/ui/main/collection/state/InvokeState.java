/*
 * Carries out the award the spin landed on. It first counts the reward-popup show, then branches
 * on award type. Types 1 and 6 claim with the server; on success they count the play, show the
 * reward dialog and advance the collection mission. Types 0, 2, 3 and 5 show the collection dialog
 * and count the play at once. Type 4 is a free extra spin that counts no play. Every branch ends
 * in CheckState; the claim path gets there only after its request returns.
 */
package com.mivoria.ui.main.collection.state;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.action.SafeClaimAction;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.WalletBalance;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.CollectionDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.collection.CollectDialogLauncher;
import com.mivoria.ui.main.snatch.dialog.DialogShowController;
import com.mivoria.util.LuckyLog;

import app.core2.ArrayUtils;
import app.core2.ToastUtils;

import java.util.Objects;

import scratch.spin.raffle.luckyone.win.R;

public class InvokeState extends BaseState {


    @Override
    public void onStart(Object param) {
        super.onStart(param);
        InvokeParam invokeParam = Objects.requireNonNull((InvokeParam) param);

        // Counted before branching, so every award type raises it, including type 4 and failed
        // claims.
        int count = PrefsHub.getCollectPrefs().incrementTodayMarqueeRewardPopShowCount();
        LuckyStatistics.squareReward(count);

        final int awardType = invokeParam.awardType;
        // Read once here and captured by the claim callback; it can be null when mission data has
        // not loaded yet.
        MissionRegistry registry = DailyMissionHelper.getInstance().getMissionData().getValue();

        switch (awardType) {
            case 6:
            case 1: {

                // The play count rises only in onAwardResult. A failed claim therefore does not
                // use up one of today's plays.
                new SafeClaimAction(invokeParam.response)
                        .setup()
                        .enableCache()
                        .withDialog(new DialogShowController(activity.getSupportFragmentManager()))
                        .onSuccess(walletBalance -> onAwardResult(invokeParam, registry, walletBalance))
                        .onError(throwable -> onAwardError(awardType, throwable))
                        .execute();

                break;
            }
            case 0:
            case 2:
            case 3:
            case 5: {
                showAwardDialog(invokeParam.response);

                // Counted regardless of whether showAwardDialog found an activity to show on.
                PrefsHub.getCollectPrefs().incrementTodayMarqueeCount();
                if (registry != null) {
                    registry.getCollection().advanceProgress();
                    if (registry.getCollection() != null) {
                        RemindStore.getInstance().selectMission(registry.getCollection().getId());
                    }
                }
                // Navigation does not wait for the dialog; the dialog lives in the fragment
                // manager on its own.
                navigateTo(CheckState.class);

                break;
            }
            case 4: {
                LuckyLog.debug("Marquee_InvokeState", "onStart: 奖品为再抽一次，忽略此次的Play");
                // The toast text is the spin menu string followed by " +1".
                ToastUtils.show(activity, activity.getString(R.string.menu_spin) + " +1");
                navigateTo(CheckState.class);
                break;
            }
            default:
                // Unknown types return to CheckState without counting a play.
                navigateTo(CheckState.class);
        }

    }

    /**
     * Runs only after a successful claim. The play is counted before the dialog, and the reward
     * dialog itself is skipped if the activity is finishing.
     */
    private void onAwardResult(InvokeParam invokeParam, MissionRegistry registry, WalletBalance response) {
        LuckyLog.debug("Marquee_InvokeState", "onStart: mResp.getFirstAward()=" + invokeParam.response.getFirstAward());
        PrefsHub.getCollectPrefs().incrementTodayMarqueeCount();
        showRewardDialog(invokeParam.response.getFirstAward());
        if (registry != null) {
            registry.getCollection().advanceProgress();
            if (registry.getCollection() != null) {
                RemindStore.getInstance().selectMission(registry.getCollection().getId());
            }
        }
        navigateTo(CheckState.class);
    }

    private void onAwardError(int awardType, Throwable throwable) {
        LuckyLog.debug("Marquee_InvokeState", "onStart: 兑奖失败，奖品类型：" + awardType + "，msg=" + throwable);
        ToastUtils.show(activity, R.string.try_again);
        navigateTo(CheckState.class);
    }

    /**
     * Built by AwardState. The response is null when the raffle error path forced type 4.
     */
    static class InvokeParam {
        int awardType;
        LotteryResult response;

        InvokeParam(int awardType, LotteryResult response) {
            this.awardType = awardType;
            this.response = response;
        }
    }

    /**
     * Returns silently when the activity is null or finishing. The product index comes from
     * parsing the first award's content text.
     */
    private void showAwardDialog(LotteryResult response) {
        FragmentManager manager = null;
        if (activity != null && !activity.isFinishing()) {
            manager = activity.getSupportFragmentManager();
        }
        if (manager == null) {
            return;
        }
        CollectDialogLauncher launcher = new CollectDialogLauncher();
        launcher.setFetchShardsFirst(true)
                .setRequestParam(response)
                .setProductIndex(ArrayUtils.parseInt(response.getFirstAward().getContent()))
                .setDialogCallback(InvokeState::onDialogShown)
                .launch(manager);
    }

    private static void onDialogShown(CollectionDialog collectionDialog) {
        LuckyStatistics.diceRewardShow(3);
    }

    /**
     * Type 4 passes the content text through as an amount; every other type parses it as an
     * integer token count.
     */
    private void showRewardDialog(LotteryRecord firstAward) {
        RewardParam params = new RewardParam(10);
        params.setUnit(firstAward.getUnit());
        if (firstAward.getType() == 4) {
            params.setAmount(firstAward.getContent());
        } else {
            params.setTokens(ArrayUtils.parseInt(firstAward.getContent()));
        }

        RewardDialogFragment rewardFragment = new RewardDialogFragment();
        rewardFragment.setOkListener(v -> dismissFromOk(rewardFragment, v));
        rewardFragment.setCloseListener(v -> dismissFromClose(rewardFragment, v));
        // Closing the dialog refreshes user info, so the balance reflects the claim.
        rewardFragment.setCallback(InvokeState::onRewardDismiss);

        FragmentManager manager = null;
        if (activity != null && !activity.isFinishing()) {
            manager = activity.getSupportFragmentManager();
        }
        // The fragment and its listeners are built first; when the activity is gone they are
        // simply dropped.
        if (manager == null) {
            return;
        }
        rewardFragment.withParams(params);
        rewardFragment.showInManager(manager);
    }

    private static void dismissFromOk(RewardDialogFragment rewardFragment, View v) {
        rewardFragment.dismiss();
    }

    private static void dismissFromClose(RewardDialogFragment rewardFragment, View v) {
        rewardFragment.dismiss();
    }

    private static void onRewardDismiss(BaseDialogFragment fragment) {
        UserInfoManager.getInstance().refreshUserInfo();
    }
}
