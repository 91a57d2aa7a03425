/*
 * Wraps an inflated layout whose root is a ConstraintLayout and holds five of its child views as
 * final fields, so callers use them without their own lookups. The static bind method is the only
 * way to build one. It looks each child up by ID in a fixed order and either passes all of them to
 * the private constructor or throws a NullPointerException that names the first ID it did not
 * find. Fields never change after construction.
 */
package com.mivoria.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivoria.widget.StokeTextView;

import scratch.spin.raffle.luckyone.win.R;

public final class CashOutItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cashImage;

  @NonNull
  public final ImageView coastTypeImage;

  @NonNull
  public final ProgressBar cashOutProgress;

  @NonNull
  public final StokeTextView cashOutProgressText;

  @NonNull
  public final TextView priceText;

  private CashOutItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cashImage,
      @NonNull ImageView coastTypeImage, @NonNull ProgressBar cashOutProgress,
      @NonNull StokeTextView cashOutProgressText, @NonNull TextView priceText) {
    this.rootView = rootView;
    this.cashImage = cashImage;
    this.coastTypeImage = coastTypeImage;
    this.cashOutProgress = cashOutProgress;
    this.cashOutProgressText = cashOutProgressText;
    this.priceText = priceText;
  }

  /**
   * Returns the exact view given to bind, typed as ConstraintLayout so callers can treat it as a
   * layout without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must itself be a ConstraintLayout. The cast happens only after all five lookups
   * succeed, so a missing child is reported before a wrong root type would cause a
   * ClassCastException.
   */
  @NonNull
  public static CashOutItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_cash;
      ImageView cashImage = rootView.findViewById(id);
      if (cashImage == null) {
        break missingId;
      }

      id = R.id.iv_coast_type;
      ImageView coastTypeImage = rootView.findViewById(id);
      if (coastTypeImage == null) {
        break missingId;
      }

      id = R.id.pb_cash_out;
      ProgressBar cashOutProgress = rootView.findViewById(id);
      if (cashOutProgress == null) {
        break missingId;
      }

      id = R.id.tv_cash_out_progress;
      StokeTextView cashOutProgressText = rootView.findViewById(id);
      if (cashOutProgressText == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      return new CashOutItemBinding((ConstraintLayout) rootView, cashImage, coastTypeImage,
          cashOutProgress, cashOutProgressText, priceText);
    }
    // id still holds the ID of the check that left the block. For example, if both iv_cash and
    // tv_price are absent, the exit happens at the first check, so only the iv_cash name appears
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
