/*
 * Shows the follow-up dialogs after each completed spin and decides when the whole slot dialog
 * closes. A type 2 record goes to the collection flow. Any other winning record is claimed through
 * SafeClaimAction, after which a reward popup appears; a failed claim offers retry or close. A
 * spin with no win shows AwardMissedDialog. The missed, reward and collection paths reveal the
 * play-again button, and their close handlers keep the slot dialog open after the first spin but
 * dismiss it from the second spin on; in auto-play mode the popups close themselves after 2000 ms.
 */
package com.mivoria.ui.main.chess.dialog.slot;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.application.LuckyApplication;
import com.mivoria.data.action.SafeClaimAction;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.WalletBalance;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.dialog.AwardMissedDialog;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.CollectionDialog;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.collection.CollectDialogLauncher;
import com.mivoria.ui.main.collection.CollectionActivity;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.util.LuckyLog;

import app.core2.ArrayUtils;
import app.core2.Preconditions;
import app.core2.ToastUtils;

import scratch.spin.raffle.luckyone.win.R;

public class DialogUnit extends SlotUnit {

    /**
     * The message is null for a plain no-win spin. Nothing is shown when the activity is gone or
     * finishing.
     */
    public void showMessageDialog(String message) {
        // 展示错过机会弹窗
        FragmentActivity activity = fragment2.getActivity();
        FragmentManager fragmentManager = activity == null || activity.isFinishing() ?
                null : activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        fragment2.buttonUnit.showOnceMoreButton();

        final AwardMissedDialog dialog = new AwardMissedDialog();
        dialog.setText(message);
        // In auto-play mode the dialog closes itself after 2000 ms, and onAutoDismiss then decides
        // whether the slot dialog closes too.
        if (fragment2.isAutoPlayMode()) {
            dialog.setAutoDismissDelay(2000L);
        }
        dialog.setResultCallback(this::onMessageDismissed);
        dialog.setCallback(this::onAutoDismiss);
        dialog.show(fragmentManager, AwardMissedDialog.class.getSimpleName());

        // A spin count of 1 logs the first-reward event; any other count logs the double-reward
        // event.
        if (fragment2.slotViewUnit.isSpinOnce()) {
            LuckyStatistics.diceRewardShow(4);
        } else {
            LuckyStatistics.diceDoubleReward(3);
        }
    }

    @SuppressWarnings("unused")
    private void onMessageDismissed(Object plain) {
        if (fragment2.slotViewUnit.isSpinOnce()) {
            LuckyStatistics.diceRewardClose(4);
        } else {
            // 关闭当前弹框
            fragment2.dismiss();
            LuckyStatistics.dicePopupClose(2);
        }
    }

    private void onAutoDismiss(BaseDialogFragment dialog) {
        if (fragment2.isAutoPlayMode() && fragment2.slotViewUnit.hasMultipleSpins()) {
            // 关闭当前弹框
            fragment2.dismiss();
        }
    }

    /**
     * Fetched on the first collection award and reused after that.
     */
    private CollectionHelper collectionHelper;

    /**
     * A type 2 record skips the claim and goes to the collection flow; any other type is claimed
     * first, and the popup appears only if the claim succeeds.
     */
    public void showRewardDialog(@NonNull LotteryResult result, @NonNull LotteryRecord record) {
        Log.d("Chess_Slot_DialogUnit", "showRewardDialog: 奖励弹窗");
        if (record.getType() == 2) {
            // 碎片奖励，单独走逻辑
            LogUtils.d("Chess_Slot_DialogUnit", "claimReward: 奖励是碎片，单独处理");
            showCollectionDialog(result, record);
            return;
        }

        new SafeClaimAction(result).subscribeOnIo().observeOnMain()
                .onSuccess(balance -> {
                    onClaimSuccess(result, record, balance);
                })
                .onError(e -> onClaimFailed(result, record, e))
                .start();
    }

    private void onClaimSuccess(LotteryResult result, LotteryRecord record, WalletBalance balance) {
        Log.d("Chess_Slot_DialogUnit", "showRewardDialog: 奖励弹窗成功");
        // User info is refreshed after a successful claim, then the popup is shown.
        UserInfoManager.getInstance().refreshUserInfo();
        showRewardPopup(result, record);
    }

    private void onClaimFailed(LotteryResult result, LotteryRecord record, Throwable e) {
        Log.d("Chess_Slot_DialogUnit", "showRewardDialog: claim failed");
        // The toast shows even when no error dialog can follow because the activity is gone.
        ToastUtils.show(LuckyApplication.getApplicationInstance(), R.string.claim_failed);
        FragmentActivity activity = fragment2.getActivity();
        FragmentManager fragmentManager = activity == null || activity.isFinishing() ?
                null : activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        NetworkErrorDialog errorDialog = new NetworkErrorDialog();
        errorDialog.setCloseVisible(true);
        errorDialog.setCloseListener((View v) -> onClaimFailedCancel(errorDialog, v));
        // Retry runs the whole claim again through showRewardDialog, so this dialog can reappear
        // after every failed attempt; close dismisses both it and the slot dialog.
        errorDialog.setRetryListener((View v) -> onClaimFailedRetry(errorDialog, result, record, v));
        errorDialog.show(fragmentManager, NetworkErrorDialog.class.getSimpleName());
    }

    private void onClaimFailedCancel(NetworkErrorDialog errorDialog, View v) {
        errorDialog.dismiss();
        fragment2.dismiss();
    }

    private void onClaimFailedRetry(
            NetworkErrorDialog errorDialog, LotteryResult result, LotteryRecord record, View v) {
        errorDialog.dismiss();
        showRewardDialog(result, record);
    }

    private void showRewardPopup(@NonNull LotteryResult raffleResp, @NonNull LotteryRecord record) {
        FragmentActivity activity = fragment2.getActivity();
        FragmentManager fragmentManager = activity == null || activity.isFinishing() ?
                null : activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            LogUtils.d("Chess_Slot_DialogUnit", "claimReward: 尝试展示奖励对话框的时候状态异常");
            return;
        }

        // Type 2 does not reach here because showRewardDialog sends it to the collection flow;
        // this check fails fast if that routing changes.
        Preconditions.checkState(record.getType() != 2);

        RewardParam param = new RewardParam(8);
        param.setUnit(raffleResp.getUnit());
        // Type 4 passes the content string as the amount, and type 5 parses it as an integer token
        // count; other types leave only the unit set.
        switch (record.getType()) {
            case 4:
                // 现金奖励
                param.setAmount(record.getContent());
                break;
            case 5:
                // 金豆奖励，直接获取值
                param.setTokens(ArrayUtils.parseInt(record.getContent()));
                break;
            default:
                break;
        }
        RewardDialogFragment dialog = new RewardDialogFragment();
        // 大富翁的弹框
        dialog.setEntry(8);
        dialog.setOkListener(v -> onRewardConfirm(dialog, v));
        dialog.setCloseListener(v -> onRewardDismiss(dialog, v));

        LogUtils.d("Chess_Slot_DialogUnit", "showRewardDialog: 当前 autoPlayMode = " + fragment2.isAutoPlayMode());
        if (fragment2.isAutoPlayMode()) {
            // 设置定时器
            dialog.setAutoDismissDelay(2000L);
            dialog.setCallback(this::onRewardAutoClose);
        }
        dialog.withParams(param);
        // The popup goes on the child fragment manager with a time-stamped tag, so each popup gets
        // its own tag and is tied to this fragment, unlike the missed dialog on the activity's
        // manager.
        dialog.show(fragment2.getChildFragmentManager(),
                RewardDialogFragment.class.getName() + System.currentTimeMillis());

        fragment2.buttonUnit.showOnceMoreButton();

        if (fragment2.slotViewUnit.isSpinOnce()) {
            LuckyStatistics.diceRewardShow(4);
        } else {
            LuckyStatistics.diceDoubleReward(3);
        }
    }

    /**
     * Confirm and close behave the same: log the close on the first spin, dismiss the popup, and
     * close the slot dialog once two or more spins have completed.
     */
    private void onRewardConfirm(RewardDialogFragment dialog, View v) {
        if (fragment2.slotViewUnit.isSpinOnce()) {
            LuckyStatistics.diceRewardClose(4);
        }
        dialog.dismiss();
        if (fragment2.slotViewUnit.hasMultipleSpins()) {
            LuckyStatistics.dicePopupClose(2);

            // 关闭当前弹框
            fragment2.dismiss();
        }
    }

    private void onRewardDismiss(RewardDialogFragment dialog, View v) {
        if (fragment2.slotViewUnit.isSpinOnce()) {
            LuckyStatistics.diceRewardClose(4);
        }
        dialog.dismiss();
        if (fragment2.slotViewUnit.hasMultipleSpins()) {
            LuckyStatistics.dicePopupClose(2);

            // 关闭当前弹框
            fragment2.dismiss();
        }
    }

    /**
     * Runs after the 2000 ms auto-close and closes the slot dialog only from the second spin on.
     */
    private void onRewardAutoClose(BaseDialogFragment fragment) {
        if (fragment2.isAutoPlayMode() && fragment2.slotViewUnit.hasMultipleSpins()) {
            // 关闭当前弹框
            fragment2.dismiss();
        }
    }

    /**
     * The record content is parsed as the product index, and whether shards are fetched first
     * depends on whether the helper already has any award.
     */
    private void showCollectionDialog(@NonNull LotteryResult resp, @NonNull LotteryRecord record) {
        FragmentActivity activity = getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (collectionHelper == null) {
            collectionHelper = CollectionHelper.getInstance();
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        new CollectDialogLauncher()
                .setProductIndex(ArrayUtils.parseInt(record.getContent()))
                .setRequestParam(resp)
                .setFetchShardsFirst(collectionHelper.hasAnyAward())
                .setLimitCallback(this::onCollectionLimitReached)
                .setDialogCallback(this::onCollectionDismissed)
                .setDialogListener((CollectionDialog.OnRewardClickListener) target -> openCollection(activity, target))
                .launch(fm);
    }

    /**
     * Runs when no piece can be granted: shows the limit message, reveals play-again and, after
     * two or more spins, closes the slot dialog. Returns true to the launcher.
     */
    private Boolean onCollectionLimitReached(Void v) {
        LuckyLog.debug("Chess_Slot_DialogUnit", "showCollectionDialog: 无法产生碎片||超过最大所得");
        showMessageDialog(LuckyApplication.getContext().getString(R.string.piece_collect_limit));
        fragment2.buttonUnit.showOnceMoreButton();

        if (fragment2.slotViewUnit.hasMultipleSpins()) {
            // 关闭当前弹框
            fragment2.dismiss();

            LuckyStatistics.dicePopupClose(2);
        }

        return true;
    }

    /**
     * Logs the show event, and on the first spin also the close event, then applies the same close
     * rule as the other popups.
     */
    private void onCollectionDismissed(CollectionDialog dialog) {
        if (fragment2.slotViewUnit.isSpinOnce()) {
            LuckyStatistics.diceRewardShow(4);
        } else {
            LuckyStatistics.diceDoubleReward(3);
        }
        if (fragment2.slotViewUnit.isSpinOnce()) {
            LuckyStatistics.diceRewardClose(4);
        }
        fragment2.buttonUnit.showOnceMoreButton();
        if (fragment2.slotViewUnit.hasMultipleSpins()) {
            // 关闭当前弹框
            fragment2.dismiss();

            LuckyStatistics.dicePopupClose(2);
        }
    }

    /**
     * Only target 2 opens CollectionActivity; other targets do nothing here.
     */
    private static void openCollection(FragmentActivity activity, int target) {
        if (target == 2) {
            LuckyLog.debug("Chess_Slot_DialogUnit", "showCollectionDialog: 正常展示: ");
            CollectionActivity.start(activity, 2);
        }
    }
}
