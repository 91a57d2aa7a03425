/*
 * Binds an already-inflated LinearLayout holding one ImageView, with bind as its only factory.
 * HomeBinding calls it on two separate included roots, giving two independent instances of the
 * same layout.
 */
package com.mivoria.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class FloatOpenRewardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView openRewardIcon;

  private FloatOpenRewardBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView openRewardIcon) {
    this.rootView = rootView;
    this.openRewardIcon = openRewardIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatOpenRewardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup is scoped to the passed root, so each instance resolves its own
      // iv_float_open_reward rather than the first one in the whole screen.
      id = R.id.iv_float_open_reward;
      ImageView openRewardIcon = rootView.findViewById(id);
      if (openRewardIcon == null) {
        break missingId;
      }

      return new FloatOpenRewardBinding((LinearLayout) rootView, openRewardIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
