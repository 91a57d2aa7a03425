/*
 * Binds a FrameLayout root and one required image child by ID to an immutable holder that only the
 * static bind method creates.
 */
package com.mivoria.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class FloatNewUserRewardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView rewardImage;

  private FloatNewUserRewardBinding(@NonNull FrameLayout rootView, @NonNull ImageView rewardImage) {
    this.rootView = rootView;
    this.rewardImage = rewardImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatNewUserRewardBinding bind(@NonNull View rootView) {
    // A single lookup, so the missing-ID error is thrown inline. The cast to FrameLayout at the
    // return runs only after the image is found.
    int id = R.id.imageView_new_user_reward;
    ImageView rewardImage = rootView.findViewById(id);
    if (rewardImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FloatNewUserRewardBinding((FrameLayout) rootView, rewardImage);
  }
}
