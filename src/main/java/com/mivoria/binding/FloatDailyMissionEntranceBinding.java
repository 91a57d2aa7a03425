/*
 * Binds a LinearLayout root and its single required image child, looked up by ID in the static
 * bind method, to an immutable holder.
 */
package com.mivoria.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class FloatDailyMissionEntranceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView missionImage;

  private FloatDailyMissionEntranceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView missionImage) {
    this.rootView = rootView;
    this.missionImage = missionImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatDailyMissionEntranceBinding bind(@NonNull View rootView) {
    // With only one required child there is no labeled block; a failed lookup builds the error
    // message right away, and only then is the root cast to LinearLayout.
    int id = R.id.imageView_float_daily_mission_entrance;
    ImageView missionImage = rootView.findViewById(id);
    if (missionImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FloatDailyMissionEntranceBinding((LinearLayout) rootView, missionImage);
  }
}
