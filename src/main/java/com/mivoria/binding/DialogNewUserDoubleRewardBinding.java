/*
 * Binds the dialog_new_user_double_reward layout, a ConstraintLayout root holding a watch-ad
 * TextView, five ImageViews and four more TextViews. inflate builds the tree under the optional
 * parent and passes it to bind. bind checks the ten views one at a time and returns a binding only
 * when all are present. Only the three-argument inflate exists here, so callers always state the
 * parent and whether to attach.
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

public final class DialogNewUserDoubleRewardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView though named a button; the layout element with id btnWatchAd must be a
   * TextView or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView watchAdButton;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView lightIcon;

  @NonNull
  public final ImageView starIcon;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView doubleRewardText;

  @NonNull
  public final TextView normalRewardText;

  @NonNull
  public final TextView titleText;

  private DialogNewUserDoubleRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView watchAdButton, @NonNull ImageView arrowIcon,
      @NonNull ImageView background, @NonNull ImageView closeButton,
      @NonNull ImageView lightIcon, @NonNull ImageView starIcon, @NonNull TextView descText,
      @NonNull TextView doubleRewardText, @NonNull TextView normalRewardText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.watchAdButton = watchAdButton;
    this.arrowIcon = arrowIcon;
    this.background = background;
    this.closeButton = closeButton;
    this.lightIcon = lightIcon;
    this.starIcon = starIcon;
    this.descText = descText;
    this.doubleRewardText = doubleRewardText;
    this.normalRewardText = normalRewardText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewUserDoubleRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is not forwarded to the inflater; passing false keeps the root standalone
    // with layout params taken from parent, and addView below attaches it when asked.
    View root = inflater.inflate(R.layout.dialog_new_user_double_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewUserDoubleRewardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the same order as the fields, and the first one returning null breaks out
      // with id still set to it, so a layout missing both imageViewArrow and textViewTitle reports
      // only imageViewArrow.
      id = R.id.btnWatchAd;
      TextView watchAdButton = rootView.findViewById(id);
      if (watchAdButton == null) {
        break missingId;
      }

      id = R.id.imageViewArrow;
      ImageView arrowIcon = rootView.findViewById(id);
      if (arrowIcon == null) {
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

      id = R.id.textViewDesc;
      TextView descText = rootView.findViewById(id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.textViewDoubleReward;
      TextView doubleRewardText = rootView.findViewById(id);
      if (doubleRewardText == null) {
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

      // Reached only after all ten lookups succeeded; the root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new DialogNewUserDoubleRewardBinding((ConstraintLayout) rootView, watchAdButton,
          arrowIcon, background, closeButton, lightIcon, starIcon, descText, doubleRewardText,
          normalRewardText, titleText);
    }
    // getResourceName turns the integer id back into its package:id/name form, so the exception
    // reads like "Missing required view with ID: <package>:id/textViewTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
