/*
 * Binds the dialog_single_alert layout, a ConstraintLayout root with two plain Views, an
 * ImageButton, a Button, a LinearLayout and a TextView, into final fields. inflate creates the
 * tree and passes its root to bind. bind looks up the six children in a fixed order and constructs
 * the binding only when all are present. Otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class DialogSingleAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final View bottomPlaceholder;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final Button ok;

  @NonNull
  public final LinearLayout rewardAdContainer;

  @NonNull
  public final TextView title;

  private DialogSingleAlertBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull View bottomPlaceholder, @NonNull ImageButton close, @NonNull Button ok,
      @NonNull LinearLayout rewardAdContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.bottomPlaceholder = bottomPlaceholder;
    this.close = close;
    this.ok = ok;
    this.rewardAdContainer = rewardAdContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSingleAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps root as the layout's own root, while a non-null parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.dialog_single_alert, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSingleAlertBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.bg;
      // The field background is filled from the id bg, so renaming the field leaves the lookup
      // unchanged. As a plain View, any view type with that id passes.
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bottom_placeholder;
      // No cast here either, so bottom_placeholder can be any view type; only its absence fails
      // bind.
      View bottomPlaceholder = rootView.findViewById(id);
      if (bottomPlaceholder == null) {
        break missingId;
      }

      id = R.id.close;
      // A view under this id that is not an ImageButton throws ClassCastException rather than
      // reaching the missing-view path.
      ImageButton close = (ImageButton) rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = (Button) rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.reward_ad_container;
      LinearLayout rewardAdContainer = (LinearLayout) rootView.findViewById(id);
      if (rewardAdContainer == null) {
        break missingId;
      }

      // The title view carries the shared id "title" (ids are merged into the app's R).
      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. This cast runs only after all six children were
      // found.
      return new DialogSingleAlertBinding((ConstraintLayout) rootView, background,
          bottomPlaceholder, close, ok, rewardAdContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
