/*
 * Binds the dialog_one_pen_level_clear layout: a ConstraintLayout root holding a restart TextView,
 * a CardView and a crown ImageView. inflate builds the tree and delegates to bind, which checks
 * the three ids in order and throws naming the first one whose view is absent.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class DialogOnePenLevelClearBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView restartButton;

  /**
   * Typed as CardView, so the cardView element in the layout must be a CardView or a subclass.
   */
  @NonNull
  public final CardView resultCard;

  @NonNull
  public final ImageView crownIcon;

  private DialogOnePenLevelClearBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView restartButton, @NonNull CardView resultCard,
      @NonNull ImageView crownIcon) {
    this.rootView = rootView;
    this.restartButton = restartButton;
    this.resultCard = resultCard;
    this.crownIcon = crownIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOnePenLevelClearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built with the parent's layout params but not attached; addView below attaches
    // it only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_one_pen_level_clear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnePenLevelClearBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRestart;
      TextView restartButton = rootView.findViewById(id);
      if (restartButton == null) {
        break missingId;
      }

      // Reached only if btnRestart was found; if both cardView and imageView_crown are absent, the
      // message names cardView because the break happens before imageView_crown is checked.
      id = R.id.cardView;
      CardView resultCard = rootView.findViewById(id);
      if (resultCard == null) {
        break missingId;
      }

      id = R.id.imageView_crown;
      ImageView crownIcon = rootView.findViewById(id);
      if (crownIcon == null) {
        break missingId;
      }

      return new DialogOnePenLevelClearBinding((ConstraintLayout) rootView, restartButton,
          resultCard, crownIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
