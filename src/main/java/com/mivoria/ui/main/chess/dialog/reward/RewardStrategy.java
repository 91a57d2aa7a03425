/*
 * Base class for the three dialog states. Each state gets the fragment through attach and its own
 * arguments through setArgs, builds the views in show, and overrides only the click hooks it
 * reacts to. It also holds two shared helpers: formatValue for multipliers, and claimReward, which
 * sends a claim request under a loading dialog and offers a retry-or-exit error dialog on failure.
 */
package com.mivoria.ui.main.chess.dialog.reward;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivoria.data.action.SafeClaimAction;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.WalletBalance;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.event.UserInfoManager;

import app.task.EmptyResultCallback;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import java.util.Locale;

abstract class RewardStrategy {
    protected ChessRewardFragment fragment;

    protected void attach(ChessRewardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Formats to one decimal in Locale.US and drops a trailing ".0": 2.0 becomes "2", 10.0 becomes
     * "10", and 2.5 stays "2.5".
     */
    protected String formatValue(float value) {
        String val = String.format(Locale.US, "%.1f", value);
        if (val.endsWith("0") && val.length() > 2) {
            val = val.substring(0, val.length() - 2);
        }
        return val;
    }

    abstract void show();

    abstract void setArgs(Object args);

    void release() {}

    protected void onWatchClick() {}

    void onCloseClick() {}

    void onThankClick() {}

    /**
     * Returns without sending anything, and without calling callback, when the activity is gone or
     * finishing; the same check guards the error dialog later.
     */
    protected void claimReward(
            final LotteryResult resp,
            final Callback<Void> callback
    ) {
        FragmentActivity activity = fragment.getActivity();
        FragmentManager fm = null;
        if (activity != null && !activity.isFinishing()) {
            fm = activity.getSupportFragmentManager();
        }
        if (fm == null) {
            return;
        }

        new SafeClaimAction(resp)
                .prepare()
                .toTask()
                .bindTo(fragment, true)
                .withDialog(new LoadingDialog().createController(fm))
                .subscribe(new EmptyResultCallback<WalletBalance>() {
                    @Override
                    public void onSuccess(WalletBalance walletBalance) {
                        super.onSuccess(walletBalance);
                        // The callback runs only while the activity is alive, but the user info
                        // refresh happens after every successful claim.
                        if (fragment.getActivity() != null &&
                                !fragment.getActivity().isFinishing()) {
                            CallbackUtil.safeCall(callback);
                        }

                        // 刷新用户信息
                        UserInfoManager.getInstance().refreshUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The retry listener calls claimReward again with the same result and
                        // callback, and each attempt builds its own loading and error dialogs. The
                        // close listener closes both dialogs without claiming.
                        final NetworkErrorDialog errorDialog = new NetworkErrorDialog();
                        errorDialog.setRetryListener(v -> retryClaim(errorDialog, resp, callback, v));
                        errorDialog.setCloseListener(v -> dismissAndExit(errorDialog, v));
                        errorDialog.setCloseVisible(true);
                        FragmentActivity activity = fragment.getActivity();
                        FragmentManager fm = null;
                        if (activity != null && !activity.isFinishing()) {
                            fm = activity.getSupportFragmentManager();
                        }
                        if (fm == null) {
                            return;
                        }
                        FragmentTransaction transaction = fm.beginTransaction();
                        // The error dialog is added with the reward fragment's class name as its
                        // tag.
                        transaction.add(errorDialog, ChessRewardFragment.class.getName());
                        transaction.commit();
                    }

                    private void retryClaim(
                            NetworkErrorDialog errorDialog,
                            LotteryResult resp,
                            Callback callback,
                            View v
                    ) {
                        errorDialog.dismiss();
                        claimReward(resp, callback);
                    }

                    private void dismissAndExit(NetworkErrorDialog errorDialog, View v) {
                        errorDialog.dismiss();
                        fragment.dismiss();
                    }
                })
                .execute();
    }
}
