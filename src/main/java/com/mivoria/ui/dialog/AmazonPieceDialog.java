/*
 * Full-screen shard reward dialog: shows the product with the current piece progress and, after a
 * rewarded video plays, claims through RaffleClaimAction using the event ids it was created with.
 * OK claims directly; close opens AmazonAskDialog, whose claim runs the same video-and-claim flow
 * and whose abandon closes both dialogs. Arguments from newInstance are restored in onCreate, and
 * a light image rotates while the dialog is resumed. Each step reports to LuckyStatistics with the
 * entrance value.
 */
package com.mivoria.ui.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.mivoria.ads.RewardAdManager;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.action.RaffleClaimAction;
import com.mivoria.data.model.Product;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.collection.PieceManager;
import com.mivoria.ui.main.collection.bean.CollectCounter;
import com.mivoria.ui.main.collection.view.RewardView;
import com.mivoria.ui.main.snatch.dialog.DialogShowController;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.RewardTotals;
import com.mivoria.widget.TopBarView;

import app.core2.JsonUtils;
import app.core2.ToastUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 亚马逊碎片点击获得提示.
 */
public class AmazonPieceDialog extends FullscreenDialogFragment {
  @BindView(R.id.view_amazonPieceDlg_topBar) TopBarView mTopBarView;
  @BindView(R.id.imageView_amazonPieceDlg_light) ImageView mLightView;
  @BindView(R.id.view_amazonPieceDlg_reward) RewardView mRewardView;
  /**
   * Outer listener run after a successful claim, before the flow-specific callback.
   */
  private Callback<Void> claimCallback;
  private Product goodBean;
  private int entrance;
  private ObjectAnimator rotationAnimator;
  private int[] eventIds;

  /**
   * Falls back to a new, unattached Bundle, so newInstance must pass it to setArguments for the
   * values to stick.
   */
  private Bundle getName2() {
    Bundle bundle = getArguments();
    if (bundle == null) {
      return new Bundle();
    }
    return bundle;
  }

  public static AmazonPieceDialog newInstance(int entrance, Product goodBean, int[] eventIds) {
    AmazonPieceDialog dialog = new AmazonPieceDialog();
    Bundle bundle = dialog.getName2();
    bundle.putInt("entrance", entrance);
    // The product is stored as its toString text and parsed back with JsonUtils in onCreate, so
    // that text must be JSON for Product; a null goodBean throws here.
    bundle.putString("good_bean", goodBean.toString());
    bundle.putIntArray("event_ids", eventIds);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    entrance = getName2().getInt("entrance", -1);
    goodBean = JsonUtils.fromJson(getName2().getString("good_bean"), Product.class);
    eventIds = getName2().getIntArray("event_ids");
    // Any missing argument closes the dialog at once; -1 marks an absent entrance.
    if (entrance == -1 || goodBean == null || eventIds == null) {
      LuckyLog.debug("AmazonPieceDialog", "onCreateView: 数据异常");
      dismiss();
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_amazion_piece, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mTopBarView.hideBackButton();
    mTopBarView.observeInfo(getViewLifecycleOwner(), true);
    CollectCounter amazonCount = PieceManager.getInstance().getPieceRecord();
    // Progress comes from PieceManager's shared record, not from the product.
    mRewardView.setReward(goodBean).hideButton().setProgress(amazonCount.getCount(),
        amazonCount.getMax()).updateView();
    LuckyStatistics.amazonPopShow(entrance);
  }

  /**
   * Returns the activity's fragment manager, or null once detached; the click handlers stop on
   * null.
   */
  private FragmentManager isShowing() {
    FragmentManager manager = null;
    if (getActivity() != null) {
      manager = getActivity().getSupportFragmentManager();
    }
    return manager;
  }

  @Optional
  @OnClick
  void onCloseClick() {
    FragmentManager fmManager = isShowing();
    if (fmManager == null) {
      return;
    }
    LuckyStatistics.amazonPopClose(entrance);
    AmazonAskDialog dialog = new AmazonAskDialog();
    // Ask-claim plays the video, then claims, and on success closes both dialogs with reward type
    // 2; ask-abandon closes both with no reward.
    dialog.setClaimCallback(v -> onAskClaimed(fmManager, dialog, v));
    dialog.setAbandonCallback(v -> onAskDismissed(dialog, v));
    dialog.showInManager(fmManager);
    LuckyStatistics.amazonAbandonShow(entrance);
  }

  private void onAskClaimed(FragmentManager fmManager, AmazonAskDialog dialog, Void v) {
    LuckyStatistics.amazonAbandonAction(entrance);
    requestVideoAd(fmManager, v1 -> {
      onAskSkipped(dialog, v1);
    });
  }

  private void onAskSkipped(AmazonAskDialog dialog, Void v) {
    LuckyStatistics.amazonReward(entrance, 2);
    dialog.dismiss();
    dismissAllowingStateLoss();
  }

  private void onAskDismissed(AmazonAskDialog dialog, Void v) {
    LuckyStatistics.amazonAbandonClose(entrance);
    dialog.dismiss();
    dismissAllowingStateLoss();
  }

  @Optional
  @OnClick
  void onOkClick() {
    FragmentManager fmManager = isShowing();
    if (fmManager == null) {
      return;
    }
    LuckyStatistics.amazonPopAction(entrance);
    // Success reports reward type 1 and closes only this dialog.
    requestVideoAd(fmManager, v -> finishAfterOk(v));
  }

  private void finishAfterOk(Void v) {
    LuckyStatistics.amazonReward(entrance, 1);
    dismissAllowingStateLoss();
  }

  /**
   * callback runs only after the ad reports shown and the claim succeeds.
   */
  private void requestVideoAd(FragmentManager fmManager, Callback<Void> callback) {
    RewardAdManager.getInstance().showRewardAd(9, getActivity(),
        show1 -> onVideoReady(fmManager, callback, show1));
  }

  private void onVideoReady(FragmentManager fmManager, Callback callback, boolean show1) {
    if (show1) {
      new RaffleClaimAction(eventIds)
          .init()
          .withProgress()
          .setDialogController(new DialogShowController(fmManager))
          .onSuccess(result -> onClaimReward(callback, result))
          .onError(e -> onClaimError(e))
          .execute();
    } else {
      // Without an ad only a toast appears; nothing is claimed and every dialog stays open for
      // another try.
      ToastUtils.show(getContext(), R.string.video_not_ready);
    }
  }

  private void onClaimReward(Callback callback, RaffleClaimAction.RaffleClaimResult result) {
    FragmentActivity fragmentActivity = getActivity();
    // If the activity is gone or finishing nothing runs, the callbacks included, so no dialog is
    // dismissed.
    if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
      CallbackUtil.invoke(claimCallback);
      CallbackUtil.invoke(callback);
      // 领取后获得碎片的数量
      ToastUtils.showText(fragmentActivity, fragmentActivity.getString(R.string.earned_shard,
          RewardTotals.sumType2Amounts(result.raffle.getRewards())));
      UserInfoManager.getInstance().refreshUserInfo();
    }
  }

  private void onClaimError(Throwable throwable) {
    LuckyLog.debug("AmazonPieceDialog", "claimAfterAd: throwable=" + throwable);
    // Errors only show a toast; the dialog stays open so the user can retry.
    ToastUtils.show(getContext(), R.string.try_again);
  }

  public void setClaimCallback(Callback<Void> claimCallback) {
    this.claimCallback = claimCallback;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The animation follows visibility: started on resume, cancelled on pause.
    startRotation();
  }

  @Override
  public void onPause() {
    super.onPause();
    stopRotation();
  }

  private void stopRotation() {
    if (rotationAnimator != null && rotationAnimator.isRunning()) {
      rotationAnimator.cancel();
    }
  }

  private void startRotation() {
    if (rotationAnimator == null) {
      // Created once and reused; a repeat count of -1 loops forever, each 360-degree turn taking
      // 5000 ms at constant speed.
      rotationAnimator = ObjectAnimator.ofFloat(mLightView, "rotation", 0.0f, 360.0f);
      rotationAnimator.setRepeatCount(-1);
      rotationAnimator.setDuration(5000);
      rotationAnimator.setInterpolator(new LinearInterpolator());
    }
    if (!rotationAnimator.isRunning()) {
      // The isRunning check keeps a second resume from restarting a spin already in progress.
      rotationAnimator.start();
    }
  }
}
