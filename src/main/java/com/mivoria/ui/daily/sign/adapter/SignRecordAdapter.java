/*
 * Shows each SignDayState as a SignDayView row and handles claim taps. A tap passes several checks
 * first: fast clicks and expired days are ignored, a locked day opens a missed-reward dialog, and
 * incomplete reward data shows a retry toast. Then a rewarded ad runs behind a loading dialog, and
 * only a completed showing grants the reward. Piece rewards are applied locally through
 * PieceManager. Other rewards are claimed through RaffleClaimAction, then shown in a reward
 * dialog, and the user info is refreshed. In both paths a successful claim ends with
 * state.claim().
 */
package com.mivoria.ui.daily.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import app.core2.ArrayUtils;
import app.core2.FrameLog;
import app.core2.ToastUtils;
import app.ui.recycler.ItemAdapter;
import app.ui.recycler.ItemHolder;

import com.mivoria.ads.AdCodes;
import com.mivoria.ad.applovin.ApplovinOutTimeAdCtrl;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.daily.sign.model.SignDayState;
import com.mivoria.ui.daily.sign.model.SignRewards;
import com.mivoria.ui.daily.sign.widget.SignDayView;
import com.mivoria.ui.dialog.AwardMissedDialog;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.dialog.reward.RewardDialogFragment;
import com.mivoria.ui.dialog.reward.RewardParam;
import com.mivoria.ui.main.collection.CollectionHelper;
import com.mivoria.ui.main.collection.PieceManager;
import com.mivoria.ui.main.snatch.dialog.DialogShowController;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.RewardTotals;
import com.mivoria.util.TimeUtils;

import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

public class SignRecordAdapter extends ItemAdapter<SignDayState> implements SignDayView.OnSignClickListener {
    private final FragmentManager fragmentManager;
    private final LifecycleOwner lifecycleOwner;

    public SignRecordAdapter(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        this.fragmentManager = fragmentManager;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    protected ItemHolder onCreateItemHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sign_day, parent, false);
        return new ItemHolder(view);
    }

    @Override
    protected void onBindItem(ItemHolder holder, int position, SignDayState item, int level) {
        SignDayView view = (SignDayView) holder.getItemView();
        // The tag carries the bound item so onSignClick can get it back from the view.
        view.setTag(item);
        view.setTitle(view.getContext().getString(R.string.the_sign_day, String.valueOf(item.getDay())))
                .setRewards(item.getRewards())
                .setOnSignClickListener(this);
        // The claimable check comes first, so a day that is both claimable and expired is shown as
        // claimable; non-claimable expired days are shown as signed.
        if (item.isClaimable()) {
            view.showClaimable();
        } else if (item.isExpired()) {
            view.showSigned();
        } else {
            view.showLocked();
        }
    }

    @Override
    public void onSignClick(SignDayView view) {
        SignDayState item = (SignDayState) view.getTag();
        // Expired days are ignored without any feedback, unlike locked days.
        if (TimeUtils.isFastClick() || item.isExpired()) {
            return;
        }

        if (!item.isClaimable()) {
            String text = view.getResources().getString(R.string.reward_unavailable);
            AwardMissedDialog dialog = new AwardMissedDialog().setText(text);
            dialog.showInManager(fragmentManager);
            return;
        }

        SignRewards rewards = item.getRewards();
        // Incomplete reward data stops the claim before any ad is requested.
        if (!rewards.isComplete()) {
            LuckyLog.debug("SignRecordAdapter", "onButtonClick: 事件数据异常，请检查配置");
            ToastUtils.show(getContext(), R.string.try_again);
            return;
        }

        // A seven-day reward must carry its item, because the piece path reads its first award.
        if (rewards.hasSevenReward() && rewards.getSevenItem() == null) {
            LuckyLog.debug("SignRecordAdapter", "onButtonClick: 碎片事件数据异常，请检查配置");
            ToastUtils.show(getContext(), R.string.try_again);
            return;
        }

        if (rewards.hasSevenReward()) {
            claimRewardWithPiece(item, rewards, rewards.getSevenItem());
        } else {
            claimReward(item, rewards);
        }
    }

    private void claimRewardWithPiece(SignDayState state, SignRewards rewards, ActivityItem item) {
        try {
            LoadingDialog loadingDialog = new LoadingDialog();
            loadingDialog.show(fragmentManager, "BaseDialogFragment");
            // The loading dialog is dismissed on every result, but the reward is granted only when
            // the ad finishes with ShowCompleted.
            ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(AdCodes.INSTANCE.getSplashCode(), 26, LifecycleOwnerKt.getLifecycleScope(lifecycleOwner), result -> {
                loadingDialog.dismissAllowingStateLoss();
                if (result instanceof ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) {
                    claimPieceRewardLocally(state, rewards, item);
                }
                return null;
            });
        } catch (Exception e) {
            FrameLog.error("SignRecordAdapter", String.format("claimRewardWithPiece [Exception]: %s", e));
        }

    }

    private void claimPieceRewardLocally(SignDayState state, SignRewards rewards, ActivityItem item) {
        try {
            LuckyLog.debug("SignRecordAdapter", "claimRewardWithPiece: 奖励包含碎片");
            // The next collection product is only checked for null; if there is none, the claim is
            // abandoned with a toast.
            Product product = CollectionHelper.getInstance().getNextAwardLive().getValue();
            if (product == null) {
                ToastUtils.show(getContext(), R.string.try_again);
                return;
            }
            // The piece type comes from the item's first award and falls back to 0 through
            // getOrDefault.
            int pieceType = ArrayUtils.getOrDefault(item.getFirstAward().getType(), 0);
            PieceManager.getInstance().applyRecord(pieceType);
            CollectionHelper.getInstance().refresh();
            // The day is marked claimed only after the piece record is applied and the collection
            // refreshed.
            state.claim();
        } catch (Exception e) {
            FrameLog.error("SignRecordAdapter", String.format("claimRewardWithPieceLocal [Exception]: %s", e));
        }
    }

    private void claimReward(SignDayState state, SignRewards rewards) {
        try {
            LoadingDialog loadingDialog = new LoadingDialog();
            loadingDialog.show(fragmentManager, "BaseDialogFragment");
            // The same ad gate as the piece path applies; a completed showing leads to the server
            // claim.
            ApplovinOutTimeAdCtrl.INSTANCE.processRewardAd(AdCodes.INSTANCE.getSplashCode(), 26, LifecycleOwnerKt.getLifecycleScope(lifecycleOwner), result -> {
                loadingDialog.dismissAllowingStateLoss();
                if (result instanceof ApplovinOutTimeAdCtrl.ShowResult.ShowCompleted) {
                    claimRewardSafely(state, rewards);
                }
                return null;
            });
        } catch (Exception e) {
            FrameLog.error("SignRecordAdapter", String.format("claimReward [Exception]: %s", e));
        }
    }

    private void claimRewardSafely(SignDayState state, SignRewards rewards) {
        try {
            // The claim runs as an Rx task with a DialogShowController step on this fragment
            // manager. A success leads to showClaimedReward and an error leads to showClaimError.
            new RaffleClaimAction(rewards.getEventIds())
                    .toRxTask()
                    .execute2()
                    .addStep(new DialogShowController(fragmentManager))
                    .onSuccess(raffleClaimResult -> showClaimedReward(state, raffleClaimResult))
                    .onError(this::showClaimError)
                    .execute();
        } catch (Exception e) {
            FrameLog.error("SignRecordAdapter", String.format("claimRewardSafeCall [Exception]: %s", e));
        }
    }

    private void showClaimedReward(SignDayState state, RaffleClaimAction.RaffleClaimResult raffleClaimResult) {
        List<LotteryRecord> rewards = raffleClaimResult.raffle.getAwards();
        // An empty award list counts as a failure: the day stays unclaimed and the user is asked
        // to try again.
        if (ArrayUtils.isEmpty(rewards)) {
            LuckyLog.debug("SignRecordAdapter", "claimReward: 数据异常，奖励为空");
            ToastUtils.show(getContext(), R.string.try_again);
        } else {
            state.claim();
            showRewardDialog(rewards);
            UserInfoManager.getInstance().refreshUserInfo();
        }
    }

    private void showClaimError(Throwable throwable) {
        LuckyLog.debug("SignRecordAdapter", "claimReward: throwable=" + throwable);
        ToastUtils.show(getContext(), R.string.try_again);
    }

    private void showRewardDialog(List<LotteryRecord> rewards) {
        // The result can arrive after the screen is gone, so a missing or destroyed manager skips
        // the dialog.
        if (fragmentManager == null || fragmentManager.isDestroyed()) return;
        RewardParam param = new RewardParam(9);
        // The unit comes from the first award; tokens are the sum of type-5 awards, and the amount
        // is the sum of type-4 awards as text.
        param.setUnit(ArrayUtils.first(rewards).getUnit());
        param.setTokens(RewardTotals.sumType5Amounts(rewards));
        param.setAmount(String.valueOf(RewardTotals.sumType4Amounts(rewards)));

        RewardDialogFragment dialog = new RewardDialogFragment();
        dialog.setOkListener(v -> dialog.dismiss());
        dialog.setCloseListener((View.OnClickListener) v -> dialog.dismiss());
        dialog.withParams(param);
        dialog.showInManager(fragmentManager);
    }
}
