/*
 * Binds the dialog_piggy_bank_rule layout, a ConstraintLayout root with a Button and a
 * RecyclerView, into final fields. inflate creates the tree and forwards its root to bind. bind
 * looks up both children by id and throws a NullPointerException naming the first absent one. No
 * adapter is set here, so filling recyclerViewRule is up to the caller.
 */
package com.mivoria.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import scratch.spin.raffle.luckyone.win.R;

public final class DialogPiggyBankRuleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final RecyclerView recyclerViewRule;

  private DialogPiggyBankRuleBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnOk,
      @NonNull RecyclerView recyclerViewRule) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.recyclerViewRule = recyclerViewRule;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPiggyBankRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps root as the layout's own root. The parent only supplies layout
    // params until the optional addView below.
    View root = inflater.inflate(R.layout.dialog_piggy_bank_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPiggyBankRuleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // btn_ok is looked up first, so when both views are missing the message names btn_ok. A
      // non-Button view with this id throws ClassCastException instead.
      id = R.id.btn_ok;
      Button btnOk = (Button) rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.recyclerView_rule;
      RecyclerView recyclerViewRule = (RecyclerView) rootView.findViewById(id);
      if (recyclerViewRule == null) {
        break missingId;
      }

      return new DialogPiggyBankRuleBinding((ConstraintLayout) rootView, btnOk, recyclerViewRule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
