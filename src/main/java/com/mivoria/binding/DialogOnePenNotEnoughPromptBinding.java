/*
 * Wraps the views of the dialog_one_pen_not_enough_prompt layout in one object of final fields.
 * inflate builds the layout and passes its root to bind, and bind can also be called on a tree
 * that already exists. bind looks up each required child by id and builds the instance only when
 * all of them are found.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class DialogOnePenNotEnoughPromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnGetNow;

  @NonNull
  public final RelativeLayout nativeAdContainer;

  private DialogOnePenNotEnoughPromptBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnClose, @NonNull TextView btnGetNow,
      @NonNull RelativeLayout nativeAdContainer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnGetNow = btnGetNow;
    this.nativeAdContainer = nativeAdContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOnePenNotEnoughPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent supply layout params to the root. The view is
    // attached by hand afterward, so root stays the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.dialog_one_pen_not_enough_prompt, parent, false);
    if (attachToParent) {
      // When attachToParent is true, a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnePenNotEnoughPromptBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in field order and stop at the first miss. If btnGetNow is absent, id is left at
    // R.id.btnGetNow and native_ad_container is never searched.
    missingId: {
      id = R.id.btnClose;
      TextView btnClose = (TextView) rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnGetNow;
      TextView btnGetNow = (TextView) rootView.findViewById(id);
      if (btnGetNow == null) {
        break missingId;
      }

      id = R.id.native_ad_container;
      RelativeLayout nativeAdContainer = (RelativeLayout) rootView.findViewById(id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      return new DialogOnePenNotEnoughPromptBinding((LinearLayout) rootView, btnClose, btnGetNow,
          nativeAdContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
