/*
 * Binds a FrameLayout root, an image child and a LottieAnimationView child into an immutable
 * holder, built only through the static bind method. The entranceLayout field and getRoot both
 * refer to the root view itself, so the holder stores one object under two names.
 */
package com.mivoria.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import scratch.spin.raffle.luckyone.win.R;

public final class FloatOkSpinEntranceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout entranceLayout;

  @NonNull
  public final ImageView entranceImage;

  @NonNull
  public final LottieAnimationView spinAnimation;

  private FloatOkSpinEntranceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout entranceLayout, @NonNull ImageView entranceImage,
      @NonNull LottieAnimationView spinAnimation) {
    this.rootView = rootView;
    this.entranceLayout = entranceLayout;
    this.entranceImage = entranceImage;
    this.spinAnimation = spinAnimation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatOkSpinEntranceBinding bind(@NonNull View rootView) {
    // The root is cast before any child lookup. A root of the wrong type therefore fails with
    // ClassCastException before missing children are checked, unlike bindings that cast only at
    // the end.
    FrameLayout entranceLayout = (FrameLayout) rootView;

    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.imageView_float_ok_spin_entrance;
      ImageView entranceImage = rootView.findViewById(id);
      if (entranceImage == null) {
        break missingId;
      }

      // Checked after the image, so if both are absent the message names the image's ID.
      id = R.id.lav_ok_spin;
      LottieAnimationView spinAnimation = rootView.findViewById(id);
      if (spinAnimation == null) {
        break missingId;
      }

      return new FloatOkSpinEntranceBinding((FrameLayout) rootView, entranceLayout, entranceImage,
          spinAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
