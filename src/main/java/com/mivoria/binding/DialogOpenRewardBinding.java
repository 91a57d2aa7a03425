/*
 * Wraps the dialog_open_reward layout, whose root is a ConstraintLayout, in an object exposing
 * three TextViews and four ImageViews as final fields. inflate creates the tree and delegates to
 * bind. bind finds every child by id in turn and builds the binding only when all seven exist.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class DialogOpenRewardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAccept;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivStart;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTitle;

  private DialogOpenRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAccept, @NonNull ImageView ivBg, @NonNull ImageView ivClose,
      @NonNull ImageView ivLight, @NonNull ImageView ivStart, @NonNull TextView tvPrice,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.ivLight = ivLight;
    this.ivStart = ivStart;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  /**
   * The return type is narrowed to ConstraintLayout, so callers can use constraint-specific APIs
   * on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOpenRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is left to the addView
    // below so that root is the layout's own root.
    View root = inflater.inflate(R.layout.dialog_open_reward, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOpenRewardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups follow field order and stop at the first miss. If both iv_close and tv_price are
    // missing, only iv_close is reported because it is searched first.
    missingId: {
      id = R.id.btnAccept;
      TextView btnAccept = (TextView) rootView.findViewById(id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = (ImageView) rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView ivLight = (ImageView) rootView.findViewById(id);
      if (ivLight == null) {
        break missingId;
      }

      id = R.id.iv_start;
      ImageView ivStart = (ImageView) rootView.findViewById(id);
      if (ivStart == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = (TextView) rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // bind requires the root to be a ConstraintLayout; any other root type fails this cast even
      // though every child was found.
      return new DialogOpenRewardBinding((ConstraintLayout) rootView, btnAccept, ivBg, ivClose,
          ivLight, ivStart, tvPrice, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
