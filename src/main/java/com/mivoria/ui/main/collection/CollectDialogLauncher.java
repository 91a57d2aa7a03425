/*
 * Decides which dialog to show after a collection attempt. If any award exists and the product
 * index can still take a shard, it shows the collection dialog for the available award, first
 * running a claim request behind a loading dialog when fetchShardsFirst is set. Otherwise it hands
 * off to the limit path, which a caller can take over through limitCallback. The fluent setters
 * must all be called before launch(), because launch() and the retry path read the fields as they
 * stand at that moment.
 */
package com.mivoria.ui.main.collection;

import androidx.fragment.app.FragmentManager;

import com.mivoria.application.LuckyApplication;
import com.mivoria.data.action.ActionException;
import com.mivoria.data.action.SafeClaimAction;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.WalletBalance;
import com.mivoria.ui.dialog.AwardMissedDialog;
import com.mivoria.ui.dialog.CollectionDialog;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.main.collection.bean.CollectParam;
import com.mivoria.ui.main.collection.bean.RewardSet;
import com.mivoria.ui.main.collection.support.ExchangeStage;
import com.mivoria.ui.main.snatch.dialog.DialogShowController;
import com.mivoria.util.LuckyLog;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;
import app.core.util.callback.ResultCallback;
import app.core.util.callback.ResultCallbackUtil;

import scratch.spin.raffle.luckyone.win.R;

public class CollectDialogLauncher {

    private boolean fetchShardsFirst;
    private LotteryResult requestParam;
    private int productIndex;
    /**
     * Passed unchanged to every CollectionDialog this launcher creates.
     */
    private CollectionDialog.OnRewardClickListener dialogListener;

    /**
     * Run when the user confirms the default limit dialog.
     */
    private Callback<Void> emptyCallback;
    /**
     * Receives each CollectionDialog right after it is shown, so the caller can keep a reference
     * to it.
     */
    private Callback<CollectionDialog> dialogCallback;
    /**
     * If this returns TRUE, the caller has handled the limit case and the default
     * AwardMissedDialog is skipped.
     */
    private ResultCallback<Void, Boolean> limitCallback;

    public CollectDialogLauncher setLimitCallback(ResultCallback<Void, Boolean> limitCallback) {
        this.limitCallback = limitCallback;
        return this;
    }

    public CollectDialogLauncher setProductIndex(int productIndex) {
        this.productIndex = productIndex;
        return this;
    }

    public CollectDialogLauncher setFetchShardsFirst(boolean fetchShardsFirst) {
        this.fetchShardsFirst = fetchShardsFirst;
        return this;
    }

    public CollectDialogLauncher setRequestParam(LotteryResult requestParam) {
        this.requestParam = requestParam;
        return this;
    }

    public CollectDialogLauncher setDialogCallback(Callback<CollectionDialog> dialogCallback) {
        this.dialogCallback = dialogCallback;
        return this;
    }

    public CollectDialogLauncher setEmptyCallback(Callback<Void> emptyCallback) {
        this.emptyCallback = emptyCallback;
        return this;
    }

    public CollectDialogLauncher setDialogListener(CollectionDialog.OnRewardClickListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    /**
     * Both checks are re-evaluated on every call, including retries from the network error dialog,
     * so a retry can end in the limit dialog instead if the state changed in the meantime.
     */
    public void launch(FragmentManager manager) {
        boolean hasAward = CollectionHelper.getInstance().hasAnyAward();
        boolean canConsume = CollectionHelper.getInstance().canConsume(productIndex);
        if (hasAward && canConsume) {
            //还可以分配碎片
            int awardIndex = CollectionHelper.getInstance().getAvailableAward(productIndex);
            LuckyLog.debug("CollectDialogLauncher", "launch: 可以继续分配碎片的商品序号：" + awardIndex);
            if (fetchShardsFirst) {
                // The loading dialog is tied to the request, so it stays up until either onSuccess
                // or onError runs.
                new SafeClaimAction(requestParam).toRxTask().execute2()
                        .bindLoading(new DialogShowController(manager))
                        .onSuccess(balance -> onShardsFetched(manager, awardIndex, balance))
                        .onError(throwable -> onShardsFetchFailed(manager, throwable)).run(new Void[0]);
            } else {
                showCollectDialog(manager, awardIndex);
            }
            return;
        }
        //没有碎片或者已经集满
        showLimitDialog(manager);
    }

    /**
     * The returned balance is not read here. Only success matters, and it leads straight into the
     * collect dialog.
     */
    private void onShardsFetched(FragmentManager manager, int awardIndex, WalletBalance walletBalance) {
        LuckyLog.info("CollectDialogLauncher", "获取碎片成功: ");
        showCollectDialog(manager, awardIndex);
    }

    private void onShardsFetchFailed(FragmentManager manager, Throwable throwable) {
        // ActionException carries a server error code worth logging. Any other throwable is logged
        // by its string form.
        if (throwable instanceof ActionException) {
            LuckyLog.info("CollectDialogLauncher", "获取碎片失败,错误码：" + ((ActionException) throwable).errorCode);
        } else {
            LuckyLog.info("CollectDialogLauncher", "获取碎片失败,错误信息：" + throwable);
        }
        showErrorDialog(manager);
    }

    /**
     * The product is looked up from the current value of the live RewardSet, keyed by award index.
     * If the set has not loaded yet, or has no such type, the user sees the limit dialog instead.
     */
    private void showCollectDialog(FragmentManager manager, int awardIndex) {
        RewardSet rewards = CollectionHelper.getInstance().getCollectionLive().getValue();
        Product product = (rewards != null) ? rewards.getByType(awardIndex) : null;
        if (product != null) {
            // The shard is saved and the helper refreshed before the piece info is read, so the
            // dialog shows the saved/balance counts that already include this shard.
            PieceManager.getInstance().savePiece(awardIndex, productIndex);
            CollectionHelper.getInstance().refresh();
            ExchangeStage pieceInfo = PieceManager.getInstance().getPieceInfo(awardIndex);
            int saved = pieceInfo.getSaved();
            int balance = pieceInfo.getBalance();
            CollectionDialog dialog = CollectionDialog.newInstance(new CollectParam(
                    awardIndex, product.getImage(), product.getName(), saved,balance,productIndex));
            dialog.setListener(dialogListener);
            dialog.showInManager(manager);
            CallbackUtil.invoke(dialogCallback, dialog);
        } else {
            showLimitDialog(manager);
        }
    }

    private void showErrorDialog(FragmentManager manager) {
        NetworkErrorDialog errorDialog = new NetworkErrorDialog();
        // Retrying reruns the whole launch decision rather than just the request, and only then
        // dismisses this dialog.
        errorDialog.setRetryListener(v -> {
            launch(manager);
            errorDialog.dismissAllowingStateLoss();
        });
        errorDialog.show(manager, NetworkErrorDialog.class.getName());
    }

    private void showLimitDialog(FragmentManager manager) {
        // Handing null as input means the callback decides only from its own state.
        Boolean handled = ResultCallbackUtil.invoke(limitCallback, null);
        if (Boolean.TRUE.equals(handled)) return;
        AwardMissedDialog dialog = new AwardMissedDialog();
        dialog.setText(LuckyApplication.getContext().getString(R.string.piece_collect_limit));
        dialog.setResultCallback(notUse -> onLimitDialogConfirm(dialog, notUse));
        dialog.showInManager(manager);
    }

    /**
     * The confirm result is ignored. Confirming always notifies emptyCallback first, then closes
     * the dialog.
     */
    private void onLimitDialogConfirm(AwardMissedDialog dialog, Object notUse) {
        CallbackUtil.invoke(emptyCallback);
        dialog.dismiss();
    }

}
