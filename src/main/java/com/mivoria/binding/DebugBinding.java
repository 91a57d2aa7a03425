/*
 * Binds the activity_debug layout, a LinearLayout root with two TextViews. bind looks each one up
 * in field order and builds the binding only when both are found; inflate creates the tree and
 * delegates to bind.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class DebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView push;

  @NonNull
  public final TextView pushDelay;

  private DebugBinding(@NonNull LinearLayout rootView, @NonNull TextView push,
      @NonNull TextView pushDelay) {
    this.rootView = rootView;
    this.push = push;
    this.pushDelay = pushDelay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugBinding bind(@NonNull View rootView) {
    // id always holds the most recent lookup, so when a lookup returns null the break leaves it
    // pointing at that view, and the exception names the first missing one; for example, a layout
    // lacking only tv_push_delay yields a message ending in id/tv_push_delay.
    int id;
    missingId: {
      id = R.id.tv_push;
      TextView push = rootView.findViewById(id);
      if (push == null) {
        break missingId;
      }

      id = R.id.tv_push_delay;
      TextView pushDelay = rootView.findViewById(id);
      if (pushDelay == null) {
        break missingId;
      }

      return new DebugBinding((LinearLayout) rootView, push, pushDelay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
