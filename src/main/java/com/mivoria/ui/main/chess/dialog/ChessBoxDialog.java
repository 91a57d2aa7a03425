/*
 * Shows a box-picking dialog for a lottery result that the user cannot cancel. A light image spins
 * while the boxes cycle, and tapping a box claims the reward before that box opens. A successful
 * claim reveals the first award and then shows a reward dialog. When the reward dialog closes, an
 * interstitial ad may play before this dialog dismisses itself, and if the ad flow cannot close it
 * yet, dismissal waits for the next onResume. Animations run only between onResume and onPause.
 */
package com.mivoria.ui.main.chess.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.mivoria.ads.AdCodes;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.action.SafeClaimAction;
import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.WalletBalance;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.dialog.BaseDialogFragment;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.snatch.dialog.DialogShowController;
import com.mivoria.util.LuckyLog;
import com.mivoria.widget.BoxAnimView;
import com.mivoria.widget.BoxContainer;

import app.task.EmptyResultCallback;
import app.core2.ArrayUtils;
import app.core2.ToastUtils;

import java.util.Objects;

import scratch.spin.raffle.luckyone.win.R;

public class ChessBoxDialog extends AbsChessDialogFragment implements BoxContainer.OnBoxClickListener{
    /**
     * Set when the ad flow ends without closing the dialog; onResume then dismisses it, allowing
     * state loss.
     */
    private boolean dismissPending;
    /**
     * Created on the first resume and reused afterwards, so pausing and resuming restarts the same
     * animator instead of adding new ones.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * Parsed in onAttach, then used for the claim request and for the award shown in the box and
     * in the reward dialog.
     */
    private LotteryResult rewardData;
    private View lightImage;
    private BoxContainer boxContainer;

    /**
     * The result is stored as its toString text under reward_resp, and onAttach rebuilds it with
     * fromJson, so the two forms must agree. A dialog created without this factory has no
     * arguments, and onAttach throws.
     */
    public static ChessBoxDialog newInstance(LotteryResult rewardResponse) {
        ChessBoxDialog fragment = new ChessBoxDialog();

        Bundle args = new Bundle();
        args.putString("reward_resp", rewardResponse.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Neither back press nor an outside tap closes the dialog, so it ends only through the
        // close button or the reward and ad flow.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LuckyStatistics.dicePopupShow(1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String resp = Objects.requireNonNull(getArguments()).getString("reward_resp");
        rewardData = LotteryResult.fromJson(resp);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_chess_box, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lightImage = view.findViewById(R.id.imageView_chessBoxDlg_light);
        boxContainer = view.findViewById(R.id.view_chessBoxDlg_container);
        boxContainer.setOnBoxClickListener(this);

        view.findViewById(R.id.imageView_chessBoxDlg_close)
            .setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        // Close is ignored once any box has opened, so the claim and reward sequence cannot be cut
        // off halfway.
        if (!boxContainer.isAnyOpened()) {
            boxContainer.stopAll();
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        startRotation();
        boxContainer.startCycle();

        // Runs after the animations restart, so a deferred dismissal still closes the dialog once
        // it is back in the foreground.
        if (dismissPending) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRotation();
        boxContainer.stopAll();
    }

    @Override
    public void onBoxClick(BoxAnimView v, int index) {
        // Without a live activity there is no fragment manager for the claim's dialog controller,
        // so the tap is ignored.
        FragmentActivity activity = getActivity();
        FragmentManager fm = activity != null && !activity.isFinishing() ? activity.getSupportFragmentManager() : null;
        if (fm == null) {
            return;
        }

        LuckyStatistics.dicePopupAction(1);
        SafeClaimAction action = new SafeClaimAction(rewardData);
        EmptyResultCallback<WalletBalance> callback = new EmptyResultCallback<WalletBalance>() {

            @Override
            public void onSuccess(WalletBalance result) {
                super.onSuccess(result);
                // Only a null check is made on the balance; a null counts as a failed claim, so
                // the success count stays the same and no box opens.
                if (result == null) {
                    LuckyLog.debug("ChessBoxFragment", "onSuccess: 数据异常");
                    ToastUtils.show(getContext(), R.string.snatch_money_raffle_err);
                    return;
                }
                PrefsHub.getChessPrefs().incrementBoxSuccessCount();

                // The box reveals the first award, and when its animation ends the completion step
                // shows the reward dialog and refreshes user info.
                boxContainer.openBox(rewardData.getFirstAward(), this::onBoxComplete);
            }

            private void onBoxComplete(Void v) {
                //领取成功显示
                showReward(rewardData.getFirstAward());
                UserInfoManager.getInstance().refreshUserInfo();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.show(getContext(), R.string.snatch_money_raffle_err);
            }
        };
        action.toRxTask().execute2().withDialogController(new DialogShowController(fm)).withCallback(callback).start();
    }

    private void showReward(LotteryRecord firstAward) {
        LuckyStatistics.diceRewardShow(5);
        RewardParam param = new RewardParam(8);
        param.setUnit(firstAward.getUnit());
        // Type 4 awards pass their content text as an amount; any other type parses the content as
        // an integer token count.
        if (firstAward.getType() == 4) {
            param.setAmount(firstAward.getContent());
        } else {
            param.setTokens(ArrayUtils.parseInt(firstAward.getContent()));
        }

        RewardDialogFragment rewardDialog = new RewardDialogFragment();
        rewardDialog.setOkListener(v -> onOkClick(rewardDialog, v));
        rewardDialog.setCloseListener(v -> onRewardCloseClick(rewardDialog, v));
        // In auto-play mode the reward dialog closes itself after 2000 ms, so the flow goes on
        // without a tap.
        if(isAutoPlayMode()) {
            rewardDialog.setAutoDismissDelay(2000L);
        }
        // OK and close both just dismiss the reward dialog; this dismissal callback is what moves
        // on to the ad step.
        rewardDialog.setCallback(c -> onRewardDialogDismissed(c));

        FragmentActivity activity = getActivity();
        FragmentManager fm = activity != null && !activity.isFinishing() ? activity.getSupportFragmentManager() : null;
        // Checked after the reward dialog is built. If the activity is gone, the reward dialog is
        // never shown, its callback never fires, and this dialog stays open.
        if (fm == null) {
            return;
        }

        rewardDialog.withParams(param);
        rewardDialog.showInManager(fm);
    }

    private static void onOkClick(RewardDialogFragment dialog, View v) {
        dialog.dismiss();
    }

    private static void onRewardCloseClick(RewardDialogFragment dialog, View v) {
        dialog.dismiss();
    }

    private void onRewardDialogDismissed(BaseDialogFragment c) {
        handleRewardDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        LuckyStatistics.dicePopupClose(1);
    }

    private void handleRewardDismiss() {
        LuckyStatistics.diceRewardClose(5);

        // With no interstitial cached there is nothing to wait for, so the success count resets
        // and the dialog closes at once.
        if(!ApplovinOutTimeAdCtrl.INSTANCE.isInterCached(AdCodes.INSTANCE.getInterstitialCode())) {
            LuckyLog.debug("ChessBoxFragment", "onRewardDialogDismiss: onAdClose");
            PrefsHub.getChessPrefs().resetBoxSuccessCount();
            dismissAllowingStateLoss();
            return;
        }

        try {
            // getViewLifecycleOwner throws if the view is gone; the catch only prints the trace,
            // and the dialog stays open.
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner());
            ApplovinOutTimeAdCtrl.INSTANCE.setTag("ChessFragmentTAG");
            ApplovinOutTimeAdCtrl.INSTANCE.processInterAd(AdCodes.INSTANCE.getInterstitialCode(), 8, scope, this::onAdResult);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private kotlin.Unit onAdResult(Boolean aBoolean) {
        // True resets the success count and closes now; false defers closing to the next onResume
        // through dismissPending.
        if(aBoolean) {
            LuckyLog.debug("ChessBoxFragment", "onRewardDialogDismiss: onAdClose");
            PrefsHub.getChessPrefs().resetBoxSuccessCount();
            dismissAllowingStateLoss();
        } else {
            // dismissed on the next onResume
            dismissPending = true;
        }
        return null;
    }

    private void stopRotation() {
        if(rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
    }

    private void startRotation() {
        if (rotationAnimator == null) {
            // Makes one full turn from 0 to 360 degrees every 5000 ms at constant speed, repeating
            // until cancelled.
            rotationAnimator = ObjectAnimator.ofFloat(lightImage, "rotation", 0f, 360f);
            rotationAnimator.setRepeatCount(Animation.INFINITE);
            rotationAnimator.setDuration(5000);
            rotationAnimator.setInterpolator(new LinearInterpolator());
        }

        // Skips the start while the animator is already running, which would otherwise jump the
        // light back to 0 degrees.
        if(!rotationAnimator.isRunning()) {
            rotationAnimator.start();
        }
    }
}
