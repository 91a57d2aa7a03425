/*
 * Shows a full-screen gift card dialog with a single Play Now button, and records a statistic when
 * the fragment is created. The dialog cannot be closed by a back press or an outside tap, so the
 * user leaves it through the button, which dismisses it.
 */
package com.mivoria.ui.main.home.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.ui.dialog.FullscreenDialogFragment;

import scratch.spin.raffle.luckyone.win.R;

public class GiftCardDialogFragment extends FullscreenDialogFragment {
  private View playNowButton;
  private OnClickListener playNowListener;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LuckyStatistics.bootTipsShow();
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_gift_card, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    playNowButton = view.findViewById(R.id.gift_card_play_now);
    // The optional listener runs before dismiss, and the null check lets the button close the
    // dialog even when no listener is set.
    playNowButton.setOnClickListener(v -> {
      if (playNowListener != null) {
        playNowListener.onClick(v);
      }
      dismiss();
    });
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // setCancelable(false) blocks dismissal by the back press, and
    // setCanceledOnTouchOutside(false) blocks taps outside the content.
    setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
}
