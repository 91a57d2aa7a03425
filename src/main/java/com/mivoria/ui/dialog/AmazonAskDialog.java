/*
 * Full-screen confirmation shown when the shard dialog is closed: a claim button and an abandon
 * text each run a callback supplied by the opener, which decides what each does. The views are
 * bound through AmazonAskDialog_ViewBinding.
 */
package com.mivoria.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 亚马逊碎片提示视频领取.
 */
public class AmazonAskDialog extends FullscreenDialogFragment {
  private Callback<Void> claimCallback;
  private Callback<Void> abandonCallback;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Back press and outside taps are disabled, so the user must pick one of the two actions.
    setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_amazion_ask, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Optional because the layout may lack the claim button, in which case the binding skips it.
   */
  @Optional
  @OnClick
  void onClaimClick() {
    CallbackUtil.invoke(claimCallback);
  }

  @OnClick
  public void onAbandonClick(View view) {
    CallbackUtil.invoke(abandonCallback);
  }

  /**
   * Callbacks are read only at click time, so they can be set any time before the user taps.
   */
  public AmazonAskDialog setClaimCallback(Callback<Void> claimCallback) {
    this.claimCallback = claimCallback;
    return this;
  }

  public AmazonAskDialog setAbandonCallback(Callback<Void> abandonCallback) {
    this.abandonCallback = abandonCallback;
    return this;
  }
}
