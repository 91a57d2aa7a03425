/*
 * Inflates or binds the wallet dialog layout and holds nine child views (two text buttons, four
 * images and three text fields) plus the ConstraintLayout root. inflate builds the layout from
 * dialog_user_wallet and passes it to bind. bind looks up each child by ID in declaration order
 * and either calls the private constructor with all of them or throws a NullPointerException
 * naming the first ID it cannot find.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class WalletDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView watchAdButton;

  @NonNull
  public final TextView withdrawButton;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView lightImage;

  @NonNull
  public final ImageView starImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView walletUserText;

  @NonNull
  public final TextView walletWithdrawText;

  /**
   * Arguments are matched by position. The constructor takes runs of the same type, such as four
   * ImageView and three trailing TextView parameters, so reordering them at the call in bind would
   * compile while wiring fields to the wrong views.
   */
  private WalletDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView watchAdButton,
      @NonNull TextView withdrawButton, @NonNull ImageView backgroundImage,
      @NonNull ImageView closeImage, @NonNull ImageView lightImage, @NonNull ImageView starImage,
      @NonNull TextView titleText, @NonNull TextView walletUserText,
      @NonNull TextView walletWithdrawText) {
    this.rootView = rootView;
    this.watchAdButton = watchAdButton;
    this.withdrawButton = withdrawButton;
    this.backgroundImage = backgroundImage;
    this.closeImage = closeImage;
    this.lightImage = lightImage;
    this.starImage = starImage;
    this.titleText = titleText;
    this.walletUserText = walletUserText;
    this.walletWithdrawText = walletWithdrawText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, which is used with addView. That step comes
   * before bind, so a layout with a missing child still ends up attached when the exception is
   * thrown.
   */
  @NonNull
  public static WalletDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false uses parent only to create layout parameters for the root, so
    // attachment is decided by the flag below.
    View root = inflater.inflate(R.layout.dialog_user_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The two buttons are looked up first and the three text fields last. This order decides
      // which ID the error names when several are missing.
      id = R.id.btnWatchAd;
      TextView watchAdButton = rootView.findViewById(id);
      if (watchAdButton == null) {
        break missingId;
      }

      id = R.id.btnWithdraw;
      TextView withdrawButton = rootView.findViewById(id);
      if (withdrawButton == null) {
        break missingId;
      }

      id = R.id.imageViewBg;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.imageViewClose;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.imageViewLight;
      ImageView lightImage = rootView.findViewById(id);
      if (lightImage == null) {
        break missingId;
      }

      id = R.id.imageViewStar;
      ImageView starImage = rootView.findViewById(id);
      if (starImage == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.textViewWalletUser;
      TextView walletUserText = rootView.findViewById(id);
      if (walletUserText == null) {
        break missingId;
      }

      id = R.id.textViewWalletWithdraw;
      TextView walletWithdrawText = rootView.findViewById(id);
      if (walletWithdrawText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all nine lookups succeed, so a wrong root
      // type shows up as ClassCastException here, not as a missing-ID error.
      return new WalletDialogBinding((ConstraintLayout) rootView, watchAdButton, withdrawButton,
          backgroundImage, closeImage, lightImage, starImage, titleText, walletUserText,
          walletWithdrawText);
    }
    // id is the last ID assigned before leaving the block. For example, with imageViewBg and
    // textViewTitle both missing, the exit happens at imageViewBg, and only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
