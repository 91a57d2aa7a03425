/*
 * Shows a chest-picking dialog for a chosen buddy within an event. Tapping a box sends a raffle
 * claim for the event; its result opens that box, may spend energy and update the buddy, advances
 * the daily mission, and then shows a reward dialog. The buddy and the event travel in the
 * fragment arguments, the event as its string form read back as JSON in onAttach. Box animation
 * follows the fragment lifecycle, and closing is refused while a box is open. After the reward
 * dialog closes, an interstitial may show once enough successes have piled up.
 */
package com.mivoria.ui.main.snatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.db.model.ItemRecord;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ad.cache.InterSnatchController;
import com.mivoria.ui.daily.mission.DailyMissionHelper;
import com.mivoria.ui.daily.mission.model.MissionRegistry;
import com.mivoria.ui.daily.mission.remind.RemindStore;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.ExitDialogHelper;
import com.mivoria.ui.main.snatch.state.Energy;
import com.mivoria.ui.main.snatch.state.SnatchMoneyHelper;
import com.mivoria.ui.main.snatch.state.SnatchMoneyPrefs;
import com.mivoria.util.LuckyLog;
import com.mivoria.widget.BoxAnimView;
import com.mivoria.widget.BoxContainer;

import app.task.EmptyResultCallback;
import app.core2.ToastUtils;
import app.core2.ArrayUtils;
import app.core2.JsonUtils;

import scratch.spin.raffle.luckyone.win.R;

// 选中用户后的宝箱弹窗
public class SnatchBoxDialog extends BaseDialogFragment implements BoxContainer.OnBoxClickListener {

    private BoxContainer boxContainer;
    /**
     * The buddy chosen before this dialog opened. It is marked enabled and saved back through
     * SnatchMoneyHelper after a claim that counts.
     */
    private ItemRecord buddyInfo;
    /**
     * The event the claim is sent for; its id becomes the RaffleClaimAction argument.
     */
    private ActivityItem eventInfo;

    public static void show(FragmentManager manager, ItemRecord buddyInfo, ActivityItem eventInfo) {
        FragmentTransaction transaction = manager.beginTransaction();
        SnatchBoxDialog dialog = new SnatchBoxDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("buddy_info", buddyInfo);
        // The event is stored as its toString form and parsed back with JsonUtils in onAttach, so
        // that string must stay readable as an ActivityItem.
        bundle.putString("event_info", eventInfo.toString());
        dialog.setArguments(bundle);
        transaction.add(dialog, SnatchBoxDialog.class.getName());
        transaction.commit();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        final FragmentActivity activity = getActivity();
        buddyInfo = getArguments() != null ? (ItemRecord) getArguments().getSerializable("buddy_info") : null;
        eventInfo = getArguments() != null ? JsonUtils.fromJson(getArguments().getString("event_info"), ActivityItem.class) : null;
        // If the activity or either argument is missing, the dialog dismisses itself at once.
        // Otherwise the full-screen style is set here, before the dialog is created.
        if (activity == null || buddyInfo == null || eventInfo == null) {
            LuckyLog.debug("SnatchBoxDialog", "onAttach: 数据异常");
            dismiss();
        } else {
            setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        // Making the fragment non-cancelable also ignores the back key. The dialog then closes
        // only through onCloseClick or after a box is revealed.
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_snatch, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.imageView_snatchDlg_close).setOnClickListener(v -> onCloseClick(v));
        TextView nicknameView = view.findViewById(R.id.textView_snatchMoney_userId);
        nicknameView.setText(buddyInfo.getLabel());
        boxContainer = view.findViewById(R.id.view_snatchMoney_box_container);
        boxContainer.setOnBoxClickListener(this);
        // Boxes cycle only while the dialog is resumed and all stop on pause. The observer removes
        // itself on destroy.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    boxContainer.startCycle();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    boxContainer.stopAll();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    getLifecycle().removeObserver(this);
                }
            }
        });
        LuckyStatistics.snatchChestShow();
    }

    private void onCloseClick(View view) {
        // While any box is open, the close button does nothing, so the reveal can finish and lead
        // on to the reward dialog.
        if (!boxContainer.isAnyOpened()) {
            boxContainer.stopAll();
            dismiss();
        }
    }

    /**
     * Handles a box tap when energy is loaded and the activity is live: it runs the raffle claim
     * task, with DialogShowController showing the loading dialog while it works. Missing energy
     * shows an error toast and reports a failed click. An absent or finishing activity returns
     * with no feedback.
     */
    @Override
    public void onBoxClick(BoxAnimView boxView, final int pos) {
        SnatchMoneyHelper snatchMoneyHelper = SnatchMoneyHelper.getInstance();
        final Energy energy = snatchMoneyHelper.getEnergyLiveData().getValue();
        if (energy == null) {
            LuckyLog.debug("SnatchBoxDialog", "onTreasureClick: 体力值异常");
            ToastUtils.show(getContext(), R.string.snatch_money_raffle_err);
            LuckyStatistics.snatchChestClick(false);
            return;
        }
        final FragmentActivity activity = getActivity();
        final FragmentManager fragmentManager = activity == null || activity.isFinishing() ? null : activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        new RaffleClaimAction(eventInfo.getId())
                .toTask()
                .build()
                .setDialogController(new DialogShowController(fragmentManager))
                .setCallback(new EmptyResultCallback<RaffleClaimAction.RaffleClaimResult>() {
                    @Override
                    public void onSuccess(RaffleClaimAction.RaffleClaimResult data) {
                        super.onSuccess(data);
                        LotteryResult lotteryResult = data != null ? data.raffle : null;
                        LotteryRecord awardRecord = lotteryResult != null ? lotteryResult.getFirstAward() : null;
                        // A success that carries no raffle or no first award only shows the error
                        // toast. No energy is spent and no success is counted.
                        if (awardRecord == null) {
                            LuckyLog.debug("SnatchBoxDialog", "onSuccess: 数据异常");
                            ToastUtils.show(getContext(), R.string.snatch_money_raffle_err);
                            return;
                        }
                        refreshDailyMission();
                        // Energy (20) is spent and the buddy updated only when the buddy has not
                        // expired at the award's timestamp. For an expired buddy the box still
                        // opens and the success still counts.
                        if (!buddyInfo.isExpiredAt(awardRecord.getTimestamp())) {
                            energy.spend(20);
                            buddyInfo.setEnabled(true);
                            SnatchMoneyHelper.getInstance().updateBuddy(buddyInfo);
                        } else {
                            LuckyLog.debug("SnatchBoxDialog", "onSuccess: 上一批用户，不消耗体力");
                        }
                        // This count drives maybeShowInterstitial and is reset once an
                        // interstitial closes.
                        SnatchMoneyPrefs.getInstance().incrementSuccessCount();
                        // Once the reveal animation for this award finishes, onBoxRevealed
                        // dismisses this dialog, shows the reward and refreshes the user info.
                        boxContainer.openBox(awardRecord, v -> onBoxRevealed(awardRecord, v));
                        LuckyStatistics.snatchChestClick(true);
                    }

                    private void onBoxRevealed(LotteryRecord awardRecord, Void v) {
                        // Allowing state loss keeps the dismissal from being refused if the reveal
                        // ends after the host has saved its state.
                        dismissAllowingStateLoss();
                        showRewardDialog(awardRecord);
                        UserInfoManager.getInstance().refreshUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LuckyLog.debug("SnatchBoxDialog", "onFailure: e=" + e);
                        ToastUtils.show(getContext(), R.string.snatch_money_raffle_err);
                        LuckyStatistics.snatchChestClick(false);
                    }
                })
                .execute();
    }

    private void refreshDailyMission() {
        // Marks item 0 as shown in ExitDialogHelper, then advances the snatch mission only if the
        // mission data is already loaded.
        ExitDialogHelper.getInstance().markShown(0);
        // 更新任务状态
        MissionRegistry data = DailyMissionHelper.getInstance().getMissionData().getValue();
        if (data != null) {
            data.getSnatch().advanceProgress();
        }
    }

    private void showRewardDialog(LotteryRecord awardRecord) {
        RewardParam param = new RewardParam(7);
        param.setUnit(awardRecord.getUnit());
        // Type 4 awards pass their content through unchanged as the amount. Any other type parses
        // the content into a token count with ArrayUtils.toInt.
        if (awardRecord.getType() == 4) {
            param.setAmount(awardRecord.getContent());
        } else {
            param.setTokens(ArrayUtils.toInt(awardRecord.getContent()));
        }
        final RewardDialogFragment dialog = new RewardDialogFragment();
        dialog.setOkListener(v -> onRewardConfirmClick(dialog, v));
        dialog.setCloseListener(v -> onRewardCancelClick(dialog, v));
        FragmentActivity activity = getActivity();
        // The listeners are already set, but if the activity is gone or finishing, nothing is
        // shown and nothing is reported.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.withParams(param);
        dialog.setCallback(dialog1 -> onRewardDismissed(dialog1));
        dialog.showInActivity(activity);
        long timestamp = awardRecord.getTimestamp();
        // The reward show count is incremented against the award's timestamp, and the returned
        // value is what gets reported.
        LuckyStatistics.snatchReward(SnatchMoneyPrefs.getInstance().incrementRewardShowCount(timestamp));
    }

    private void onRewardConfirmClick(RewardDialogFragment dialog, View view) {
        dialog.dismiss();
        maybeShowInterstitial();
    }
    private void onRewardCancelClick(RewardDialogFragment dialog, View view) {
        dialog.dismiss();
        maybeShowInterstitial();
    }

    /**
     * When the reward dialog is dismissed, mission 4 is selected in the remind store.
     */
    private static void onRewardDismissed(BaseDialogFragment dialog) {
        RemindStore.getInstance().selectMission(4);
    }

    private void maybeShowInterstitial() {
        /*
            每当用户积累达到一定次数抢到钱后，就会弹出插屏广告
         */
        final int adFreq = AbConfigManager2.getInstance().getSettings().getSnatchAd();
        // Example: with a snatchAd setting of 3, the interstitial waits until the success count
        // reaches 4. Counts from 0 to 3 only log and return.
        if (SnatchMoneyPrefs.getInstance().getSuccessCount() < adFreq + 1) {
            LuckyLog.debug("SnatchBoxDialog", "showInterstitial: 间隔上一次展示插屏的抢钱次数未超过" + adFreq + "不展示插屏");
            return;
        }
        // Closing the interstitial resets the success count, so the next one needs another adFreq
        // + 1 successes.
        InterSnatchController.getInstance().showInterstitial(7, v -> onInterstitialClosed(v));
    }

    private static void onInterstitialClosed(Void v) {
        SnatchMoneyPrefs.getInstance().resetSuccessCount();
    }
}
