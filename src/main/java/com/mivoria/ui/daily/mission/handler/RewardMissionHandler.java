/*
 * Delivers a mission reward in steps. A loading dialog covers a rewarded ad request, and the ad
 * callback closes it. Only if the ad was shown to completion is the reward event claimed from the
 * server. A successful claim advances the mission's round, shows a reward dialog and refreshes
 * user data. A skipped or failed ad and a failed claim leave the mission unchanged. The fragment
 * manager is fetched again at each step because the fragment may lose its activity while waiting.
 */
package com.mivoria.ui.daily.mission.handler;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;

import com.mivoria.ads.AdCodes;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.daily.DailyDialogFragment;
import com.mivoria.ui.daily.mission.model.MissionType;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.snatch.dialog.DialogShowController;
import com.mivoria.util.LuckyLog;

import app.core2.ArrayUtils;
import app.core2.FrameLog;
import app.core2.ToastUtils;

import kotlin.Unit;

import scratch.spin.raffle.luckyone.win.R;

public class RewardMissionHandler extends MissionHandler {

    @Override
    public void handle(MissionType missionType, ActivityItem activityItem) {
        // Exceptions in this block are logged and nothing else happens. One example is
        // getViewLifecycleOwner throwing when the fragment has no view.
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                ToastUtils.show(getFragment().getContext(), R.string.try_again);
                return;
            }
            // Loading弹窗
            LoadingDialog loadingDialog = new LoadingDialog();
            loadingDialog.show(fragmentManager, "BaseDialogFragment");
            // 调用广告
            ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(AdCodes.INSTANCE.getSplashCode(), 27,LifecycleOwnerKt.getLifecycleScope(getFragment().getViewLifecycleOwner()), (showResult) -> onRewardResult(loadingDialog, missionType, activityItem, showResult));
        } catch (Exception e) {
            FrameLog.error("RewardInvoke", String.format("invoke [Exception]: %s", e));
        }
    }

    /**
     * Every ad result dismisses the loading dialog, allowing state loss because the callback can
     * arrive after the fragment's state is saved. Only ShowCompleted leads to a claim. The method
     * returns Unit because the callback is a Kotlin function type that needs a return value.
     */
    private Unit onRewardResult(LoadingDialog loadingDialog, MissionType mission, ActivityItem event, ApplovinOutTimeAdCtrl.ShowResult showResult) {
        // 1.关闭Loading
        loadingDialog.dismissAllowingStateLoss();
        // 2.领取奖励
        if (showResult instanceof ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) claimReward(mission, event);
        return Unit.INSTANCE;
    }

    private void claimReward(MissionType missionType, ActivityItem mActivityEvent) {
        try {
            // The claim runs off the main thread and reports back on it. DialogShowController
            // shows its own loading indicator through the current fragment manager while the
            // request is in flight.
            new RaffleClaimAction(mActivityEvent.getId())
                    .async().observeOnMain()
                    .withLoading(new DialogShowController(getFragmentManager()))
                    .onSuccess((data) -> onClaimSuccess(missionType, data))
                    .onError((e) -> onClaimError(e))
                    .execute();
        } catch (Exception e) {
            FrameLog.error("RewardInvoke", String.format("claimReward [Exception]: %s", e));
        }
    }

    private void onClaimSuccess(MissionType missionType, RaffleClaimAction.RaffleClaimResult result) {
        // A claim with no first award counts as a failure: the round does not advance and the user
        // is asked to retry.
        LotteryRecord prize = result.raffle.getFirstAward();
        if (prize == null) {
            LuckyLog.debug("RewardInvoke", "onSuccess: 数据异常，奖励为空");
            ToastUtils.show(getFragment().getContext(), R.string.try_again);
            return;
        }
        // 1.任务记录
        missionType.advanceRound();
        // Runs after advanceRound, so it describes the mission that was just claimed.
        logMissionCompleted(missionType);
        // 2.弹奖励弹窗
        showRewardDialog(prize);
        // 3.刷新用户数据
        UserInfoManager.getInstance().refreshUserInfo();
        UserInfoManager.getInstance().refreshStockData(2);
        // 4. 数据统计
        DailyDialogFragment dailyFragment = (DailyDialogFragment) getFragment().getParentFragment();
        // The index is taken whether or not a parent fragment exists; only the report needs one.
        int frequency = LuckyStatistics.nextIndex(missionType.getId());
        if (dailyFragment != null) {
            LuckyStatistics.missionReminderAction(dailyFragment.isVisible(), frequency, missionType.getLevel());
        }
    }

    /**
     * Every claim error gives the same retry toast.
     */
    private void onClaimError(Throwable error) {
        ToastUtils.show(getFragment().getContext(), R.string.try_again);
    }

    /**
     * Builds the prize dialog. If the fragment has lost its activity, the prize has already been
     * claimed and only the dialog is skipped.
     */
    private void showRewardDialog(LotteryRecord prize) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            LuckyLog.debug("RewardInvoke", "showRewardDialog: Fragment状态异常");
            return;
        }
        RewardParam rewardParam = new RewardParam(9);
        rewardParam.setUnit(prize.getUnit());
        // Prize type 4 keeps the content string as an amount. Any other type parses the content as
        // an integer token count.
        if (prize.getType() == 4) {
            rewardParam.setAmount(prize.getContent());
        } else {
            rewardParam.setTokens(ArrayUtils.toInt(prize.getContent()));
        }
        RewardDialogFragment rewardDialogFragment = new RewardDialogFragment();
        rewardDialogFragment.setOkListener((v) -> onConfirmClick(rewardDialogFragment, v));
        // The cast selects which listener interface the lambda implements for setCloseListener.
        rewardDialogFragment.setCloseListener((View.OnClickListener) (v) -> onCloseClick(rewardDialogFragment, v));
        rewardDialogFragment.withParams(rewardParam);
        rewardDialogFragment.showInManager(fragmentManager);
    }

    /**
     * Confirm and close both only dismiss the dialog; neither changes mission state.
     */
    private static void onConfirmClick(RewardDialogFragment rewardDialogFragment, View v) {
        rewardDialogFragment.dismiss();
    }

    private static void onCloseClick(RewardDialogFragment rewardDialogFragment, View v) {
        rewardDialogFragment.dismiss();
    }

    private void logMissionCompleted(MissionType missionType) {
        // The factory sends id 0 to AmazonPieceHandler, so for handlers it builds this debug line
        // is written on each successful claim.
        if (missionType.getId() != 0) {
            LuckyLog.debug("RewardInvoke", "onMissionCompleted: 完成了非亚马孙碎片任务");
        }
    }

}
