/*
 * Inflates or binds a list-style row with a LinearLayout root and two text children, one for
 * content and one for an index. The children are held as final fields, and a missing child ends in
 * a NullPointerException naming its ID.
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

public final class SimpleTextItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView indexText;

  private SimpleTextItemBinding(@NonNull LinearLayout rootView, @NonNull TextView contentText,
      @NonNull TextView indexText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.indexText = indexText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must be non-null, since addView is called on it. The row is
   * added before bind runs, so a failing bind leaves it attached.
   */
  @NonNull
  public static SimpleTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters without attaching, and attaching is
    // handled separately.
    View root = inflater.inflate(R.layout.item_simple_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleTextItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // The content text is checked before the index text, so when both are absent, only the content
    // ID is reported.
    missingId: {
      id = R.id.textView_content;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.textView_index;
      TextView indexText = rootView.findViewById(id);
      if (indexText == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after both children are found; another root type throws
      // ClassCastException here.
      return new SimpleTextItemBinding((LinearLayout) rootView, contentText, indexText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
