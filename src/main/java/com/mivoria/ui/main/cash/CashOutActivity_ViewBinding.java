/*
 * Binds CashOutActivity's six view fields to the views with their layout ids.
 * Utils.findRequiredViewAsType fails with a message naming the field if a view is missing or of
 * the wrong type. unbind nulls the same fields and can run only once per binding.
 */
package com.mivoria.ui.main.cash;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.ui.main.spin.view.GradientTextView;

import scratch.spin.raffle.luckyone.win.R;

public class CashOutActivity_ViewBinding implements Unbinder {
  private CashOutActivity target;

  /**
   * Keeps the target so unbind can clear exactly the fields set here.
   */
  public CashOutActivity_ViewBinding(CashOutActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'back'", ImageView.class);
    target.cashValue = Utils.findRequiredViewAsType(source, R.id.cash_value, "field 'cashValue'", TextView.class);
    target.scoreValue = Utils.findRequiredViewAsType(source, R.id.score_value, "field 'scoreValue'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'frameLayout'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_cash, "field 'title'", GradientTextView.class);
    target.mCurrencyView = Utils.findRequiredViewAsType(source, R.id.imageView_cash_title, "field 'mCurrencyView'", ImageView.class);
  }

    @Override
    @CallSuper
  public void unbind() {
    CashOutActivity target = this.target;
    // A second unbind throws, because the target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.cashValue = null;
    target.scoreValue = null;
      target.frameLayout = null;
      target.title = null;
      target.mCurrencyView = null;
  }
}
