/*
 * Binds the dialog_simple_text layout, a ConstraintLayout root with a Button, a CardView, an
 * ImageView and a TextView, into final fields. inflate creates the tree and delegates to bind.
 * bind looks up the four children by id in order and builds the binding only when all exist.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class DialogSimpleTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final CardView cardViewContainer;

  @NonNull
  public final ImageView imageViewClose;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private, so bind, which has already rejected nulls, is the only way to obtain an instance.
   */
  private DialogSimpleTextBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnOk,
      @NonNull CardView cardViewContainer, @NonNull ImageView imageViewClose,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.cardViewContainer = cardViewContainer;
    this.imageViewClose = imageViewClose;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSimpleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag returns the layout's own root, with layout params taken from parent when one
    // is given.
    View root = inflater.inflate(R.layout.dialog_simple_text, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSimpleTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // btn_ok is searched first. If btn_ok and textView_title are both missing, only btn_ok appears
    // in the exception.
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = (Button) rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.cardView_container;
      // A view under cardView_container that is not a CardView fails this cast with
      // ClassCastException.
      CardView cardViewContainer = (CardView) rootView.findViewById(id);
      if (cardViewContainer == null) {
        break missingId;
      }

      id = R.id.imageView_close;
      ImageView imageViewClose = (ImageView) rootView.findViewById(id);
      if (imageViewClose == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = (TextView) rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new DialogSimpleTextBinding((ConstraintLayout) rootView, btnOk, cardViewContainer,
          imageViewClose, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
