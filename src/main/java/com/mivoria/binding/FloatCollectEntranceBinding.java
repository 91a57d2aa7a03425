/*
 * Binds a FrameLayout root and its two children, an image and a text, by ID through the static
 * bind method, which is the only way to create an instance. If either child is absent, it throws a
 * NullPointerException naming that child's resource ID.
 */
package com.mivoria.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class FloatCollectEntranceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView collectImage;

  @NonNull
  public final TextView collectText;

  private FloatCollectEntranceBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView collectImage, @NonNull TextView collectText) {
    this.rootView = rootView;
    this.collectImage = collectImage;
    this.collectText = collectText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up the image before the text, so when both are missing the error names the image's ID.
   * The root is cast to FrameLayout only after both lookups succeed.
   */
  @NonNull
  public static FloatCollectEntranceBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.imageView_float_collect_entrance;
      ImageView collectImage = rootView.findViewById(id);
      if (collectImage == null) {
        break missingId;
      }

      id = R.id.textView_float_collect_entrance;
      TextView collectText = rootView.findViewById(id);
      if (collectText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, even though both
      // children were found.
      return new FloatCollectEntranceBinding((FrameLayout) rootView, collectImage, collectText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
