/*
 * Handles the close and play-again buttons of the slot dialog, and runs the extra raffle behind
 * play-again. Both buttons act only when the slot view is idle and at least one spin has
 * completed. Play-again first shows a reward ad through ApplovinOutTimeAdCtrl. When the ad flow
 * ends, skipAd is set and RaffleAction is run, and its result goes back to
 * slotViewUnit.setupSlotMachine. Both buttons read skipAd: once it is set, closing no longer tries
 * an interstitial and play-again requests the raffle directly.
 */
package com.mivoria.ui.main.chess.dialog.slot;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.ads.AdCodes;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.application.LuckyApplication;
import com.mivoria.data.AppConfig;
import com.mivoria.data.action.ActionException;
import com.mivoria.data.action.RaffleAction;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.ui.main.snatch.dialog.DialogShowController;
import com.mivoria.util.LuckyLog;

import app.core2.ToastUtils;

import kotlin.Unit;

import scratch.spin.raffle.luckyone.win.R;

public class ButtonUnit extends SlotUnit implements View.OnClickListener {

    /**
     * Set true after the reward ad flow ends; nothing in this class sets it back to false, so it
     * holds for the rest of this unit's life.
     */
    private boolean skipAd;

    @Override
    void bindView(@NonNull View view) {
        super.bindView(view);
        // Both buttons go to onClick below, which tells them apart by identity; this runs from the
        // fragment's onViewCreated, after ButterKnife has filled these fields.
        fragment2.mCloseBtn.setOnClickListener(this);
        fragment2.mOnceMoreBtn.setOnClickListener(this);
    }

    /**
     * Logs the show event only when the button goes from hidden to visible, so repeated calls from
     * several dialog paths count once per appearance.
     */
    void showOnceMoreButton() {
        if (fragment2.mOnceMoreBtn.getVisibility() != View.VISIBLE) {
            LuckyStatistics.diceDoubleShow(3);
        }
        fragment2.mOnceMoreBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The guard requires that no spin is in progress and spinCount is above zero, so a tap
        // before the first spin completes does nothing.
        if (v == fragment2.mCloseBtn) {
            // 拉杆时禁止关闭
            if (!fragment2.slotViewUnit.isSpinning() && fragment2.slotViewUnit.getSpinCount() > 0) {
                // 关闭当前弹框
                if (!skipAd) {
                    // The interstitial is tried only while skipAd is false, so once the reward ad
                    // has been watched, closing goes straight to dismiss.
                    fragment2.tryShowInterstitial();
                }
                fragment2.dismiss();
                LuckyStatistics.dicePopupClose(2);
            }
        } else if (v == fragment2.mOnceMoreBtn) {
            // Same guard as the close button; without it a second raffle could start while the
            // reels are still moving.
            if (!fragment2.slotViewUnit.isSpinning() && fragment2.slotViewUnit.getSpinCount() > 0) {
                LuckyStatistics.diceDoubleAction(3);
                // 用户主动点击再玩一次
                if (skipAd) {
                    requestRaffle();
                } else {
                    fragment2.showLoading(true);
                    // The ad runs in the view lifecycle scope, so its work is cancelled when this
                    // dialog's view is destroyed; the loading indicator stays up until
                    // onAdFinished hides it.
                    LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(fragment2.getViewLifecycleOwner());
                    ApplovinOutTimeAdCtrl.INSTANCE.setTag("ChessFragmentTAG");
                    // 展示激励广告
                    ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(AdCodes.INSTANCE.getSplashCode(), 8, scope, this::onAdFinished);
                }
            }
        }
    }

    /**
     * Ignores showResult, so the raffle is requested whatever the ad outcome was. Returns null
     * because the Kotlin callback expects Unit.
     */
    private Unit onAdFinished(ApplovinOutTimeAdCtrl.ShowResult showResult) {
        fragment2.showLoading(false);
        LogUtils.d("Chess_Slot_ButtonUnit", "onClick: 激励视频关闭，重置跳过激励广告的次数");
        // Setting skipAd before requestRaffle means a failed raffle can be retried with play-again
        // without another ad.
        PrefsHub.getChessPrefs().resetSkipRewardAdCount();
        skipAd = true;
        requestRaffle();
        return null;
    }

    /**
     * Stops with a try-again toast when the event id is zero or negative, and without a message
     * when the activity is gone or finishing, because the dialog controller needs a
     * FragmentManager.
     */
    private void requestRaffle() {
        int activityId = fragment2.getEvent().getId();
        if (activityId <= 0) {
            ToastUtils.show(LuckyApplication.getContext(), R.string.try_again);
            return;
        }

        FragmentActivity activity = fragment2.getActivity();
        FragmentManager fragmentManager = activity == null || activity.isFinishing() ?
                null : activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        LuckyStatistics.dicePopupAction(2);
        new RaffleAction(new int[]{activityId}).subscribeOnIo().observeOnMain()
                .withDialogController(new DialogShowController(fragmentManager)).bindTo(fragment2, true)
                .onSuccess(this::onRaffleResult)
                .onError(this::onRaffleError)
                .execute();
    }

    /**
     * A result with no first award, or a type 2 award for a user not from a paid channel, reaches
     * setupSlotMachine with a null record, so the reels stop without matching and the missed
     * dialog follows.
     */
    private void onRaffleResult(LotteryResult result) {
        LotteryRecord record = result == null ? null : result.getFirstAward();
        // 老虎机弹窗再次抽奖抽中碎片但是此时是自然用户，屏蔽本次的中奖
        if (null != record && record.getType() == 2 && !AppConfig.getInstance().isFromPaidChannel()) {
            LuckyLog.debug("Chess_Slot_ButtonUnit",
                    "invokeOnceMoreSlot: 老虎机弹窗再次抽奖抽中碎片但是此时是自然用户，屏蔽本次的中奖");
            record = null;
        }
        fragment2.slotViewUnit.setupSlotMachine(result, record);
    }

    private void onRaffleError(Throwable throwable) {
        // Error code 10004 is handled like a no-win and still drives the machine with null data;
        // any other error only shows a toast and leaves the machine as it was.
        if (throwable instanceof ActionException && ((ActionException) throwable).errorCode == 10004) {
            fragment2.slotViewUnit.setupSlotMachine(null, null);
        } else {
            ToastUtils.show(LuckyApplication.getContext(), R.string.try_again);
        }
    }

}
