/*
 * Binds the activity_splash layout, a ConstraintLayout root with an ad FrameLayout, a
 * CircleProgressBar and a rounded logo image inside a rounded frame. inflate builds the tree and
 * bind checks the four ids in order, returning the binding or throwing with the first missing id.
 * The logo views come from a library's corner package while the progress bar comes from this app's
 * widget package, so each element's class in the layout must match its field type.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ashokvarma.bottomnavigation.utils.cornor.RoundCornerFrameLayout;
import com.ashokvarma.bottomnavigation.utils.cornor.RoundCornerImageView;
import com.mivoria.widget.CircleProgressBar;

import scratch.spin.raffle.luckyone.win.R;

public final class SplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final CircleProgressBar progressBar;

  @NonNull
  public final RoundCornerImageView logo;

  @NonNull
  public final RoundCornerFrameLayout logoArea;

  private SplashBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull CircleProgressBar progressBar, @NonNull RoundCornerImageView logo,
      @NonNull RoundCornerFrameLayout logoArea) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.progressBar = progressBar;
    this.logo = logo;
    this.logoArea = logoArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form gives no parent, so the root is created without container layout
    // params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      // The id circleProgressBar differs from the field name progressBar; an element with this id
      // that is not a CircleProgressBar fails at this assignment with ClassCastException.
      id = R.id.circleProgressBar;
      CircleProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.logo;
      RoundCornerImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logo_area;
      RoundCornerFrameLayout logoArea = rootView.findViewById(id);
      if (logoArea == null) {
        break missingId;
      }

      // Reached only with all four views found; logo_area is checked last, so it is reported only
      // when the other three are present.
      return new SplashBinding((ConstraintLayout) rootView, adContainer, progressBar, logo,
          logoArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
