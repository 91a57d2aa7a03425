/*
 * Binds the dialog_new_user_reward layout, a ConstraintLayout root with seven child views. It
 * shares ids such as btnWatchAd, imageViewBg and textViewTitle with the double-reward dialog but
 * has no arrow, description or double-reward views, so bind checks seven ids instead of ten.
 * inflate always routes through bind, so a returned binding never has a null field.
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

public final class DialogNewUserRewardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView watchAdButton;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView lightIcon;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final TextView normalRewardText;

  @NonNull
  public final TextView titleText;

  private DialogNewUserRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView watchAdButton, @NonNull ImageView background,
      @NonNull ImageView closeButton, @NonNull ImageView lightIcon, @NonNull ImageView starIcon,
      @NonNull TextView normalRewardText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.watchAdButton = watchAdButton;
    this.background = background;
    this.closeButton = closeButton;
    this.lightIcon = lightIcon;
    this.starIcon = starIcon;
    this.normalRewardText = normalRewardText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewUserRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Building with attachToParent false and attaching by hand means the root is added once, and
    // only when the flag is set; a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_new_user_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewUserRewardBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so its last value survives the break and can name
    // the missing view below.
    int id;
    missingId: {
      id = R.id.btnWatchAd;
      TextView watchAdButton = rootView.findViewById(id);
      if (watchAdButton == null) {
        break missingId;
      }

      id = R.id.imageViewBg;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.imageViewClose;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.imageViewLight;
      ImageView lightIcon = rootView.findViewById(id);
      if (lightIcon == null) {
        break missingId;
      }

      id = R.id.imageViewStar;
      ImageView starIcon = rootView.findViewById(id);
      if (starIcon == null) {
        break missingId;
      }

      id = R.id.textViewNormalReward;
      TextView normalRewardText = rootView.findViewById(id);
      if (normalRewardText == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // All seven lookups succeeded here; the root itself is cast rather than looked up, so it
      // fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new DialogNewUserRewardBinding((ConstraintLayout) rootView, watchAdButton, background,
          closeButton, lightIcon, starIcon, normalRewardText, titleText);
    }
    // Only reached through a break, so id is the first of the seven ids whose view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
