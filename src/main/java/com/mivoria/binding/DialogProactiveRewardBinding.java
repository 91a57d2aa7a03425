/*
 * Holds references to the nine views of the dialog_proactive_reward layout: the ConstraintLayout
 * root, a FrameLayout, three ImageViews and four TextViews. inflate builds the tree and passes its
 * root to bind. bind finds the eight children in a fixed order and constructs the binding only if
 * none is missing. The fields are final and set once, so a binding keeps pointing at the views of
 * the tree it was built from.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class DialogProactiveRewardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutGetNow;

  @NonNull
  public final ImageView imageViewGetNow;

  @NonNull
  public final ImageView imageViewLight;

  @NonNull
  public final ImageView imageViewRewardBackground;

  @NonNull
  public final TextView textViewBigReward;

  @NonNull
  public final TextView textViewGetNow;

  @NonNull
  public final TextView textViewGetOnly;

  @NonNull
  public final TextView textViewUpTo;

  /**
   * Private; bind is the only path to an instance and has already confirmed every argument is
   * non-null.
   */
  private DialogProactiveRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayoutGetNow, @NonNull ImageView imageViewGetNow,
      @NonNull ImageView imageViewLight, @NonNull ImageView imageViewRewardBackground,
      @NonNull TextView textViewBigReward, @NonNull TextView textViewGetNow,
      @NonNull TextView textViewGetOnly, @NonNull TextView textViewUpTo) {
    this.rootView = rootView;
    this.frameLayoutGetNow = frameLayoutGetNow;
    this.imageViewGetNow = imageViewGetNow;
    this.imageViewLight = imageViewLight;
    this.imageViewRewardBackground = imageViewRewardBackground;
    this.textViewBigReward = textViewBigReward;
    this.textViewGetNow = textViewGetNow;
    this.textViewGetOnly = textViewGetOnly;
    this.textViewUpTo = textViewUpTo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProactiveRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, a non-null parent is used only to create layout params for the root. The root is
    // returned detached, so bind wraps the layout itself.
    View root = inflater.inflate(R.layout.dialog_proactive_reward, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProactiveRewardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each miss breaks out with id still set to the view just searched, and the rest are skipped.
    // For example, if textView_get_now is absent, the error names it and textView_get_only and
    // textView_up_to are never looked up.
    missingId: {
      id = R.id.frameLayout_get_now;
      // If the view with this id is not a FrameLayout, the cast throws ClassCastException before
      // any null check runs.
      FrameLayout frameLayoutGetNow = (FrameLayout) rootView.findViewById(id);
      if (frameLayoutGetNow == null) {
        break missingId;
      }

      id = R.id.imageView_get_now;
      ImageView imageViewGetNow = (ImageView) rootView.findViewById(id);
      if (imageViewGetNow == null) {
        break missingId;
      }

      id = R.id.imageView_light;
      ImageView imageViewLight = (ImageView) rootView.findViewById(id);
      if (imageViewLight == null) {
        break missingId;
      }

      id = R.id.imageView_reward_background;
      ImageView imageViewRewardBackground = (ImageView) rootView.findViewById(id);
      if (imageViewRewardBackground == null) {
        break missingId;
      }

      id = R.id.textView_big_reward;
      TextView textViewBigReward = (TextView) rootView.findViewById(id);
      if (textViewBigReward == null) {
        break missingId;
      }

      id = R.id.textView_get_now;
      TextView textViewGetNow = (TextView) rootView.findViewById(id);
      if (textViewGetNow == null) {
        break missingId;
      }

      id = R.id.textView_get_only;
      TextView textViewGetOnly = (TextView) rootView.findViewById(id);
      if (textViewGetOnly == null) {
        break missingId;
      }

      id = R.id.textView_up_to;
      TextView textViewUpTo = (TextView) rootView.findViewById(id);
      if (textViewUpTo == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout is checked only after all eight children are found, and
      // fails if the root has another type.
      return new DialogProactiveRewardBinding((ConstraintLayout) rootView, frameLayoutGetNow,
          imageViewGetNow, imageViewLight, imageViewRewardBackground, textViewBigReward,
          textViewGetNow, textViewGetOnly, textViewUpTo);
    }
    // getResourceName turns the id of the first missing view into its package:type/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
