/*
 * Binds an already-inflated view whose root is a FrameLayout holding a mission ImageView, a Lottie
 * wallet animation and a token TextView. There is no inflate, so the tree is built elsewhere;
 * HomeBinding finds its fl_float_wallet_entrance view and passes it here.
 */
package com.mivoria.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import scratch.spin.raffle.luckyone.win.R;

public final class FloatDailyMissionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView missionIcon;

  @NonNull
  public final LottieAnimationView walletAnimation;

  @NonNull
  public final TextView availableToken;

  private FloatDailyMissionBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView missionIcon, @NonNull LottieAnimationView walletAnimation,
      @NonNull TextView availableToken) {
    this.rootView = rootView;
    this.missionIcon = missionIcon;
    this.walletAnimation = walletAnimation;
    this.availableToken = availableToken;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Searches from the given root, so all three ids must sit inside that subtree; when called from
   * HomeBinding, a failure here throws its own exception naming the inner id rather than the
   * include's id.
   */
  @NonNull
  public static FloatDailyMissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView_float_daily_mission_entrance;
      ImageView missionIcon = rootView.findViewById(id);
      if (missionIcon == null) {
        break missingId;
      }

      id = R.id.lav_wallet;
      LottieAnimationView walletAnimation = rootView.findViewById(id);
      if (walletAnimation == null) {
        break missingId;
      }

      id = R.id.tv_available_token;
      TextView availableToken = rootView.findViewById(id);
      if (availableToken == null) {
        break missingId;
      }

      // The root cast means the included layout must have a FrameLayout at its top.
      return new FloatDailyMissionBinding((FrameLayout) rootView, missionIcon, walletAnimation,
          availableToken);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
