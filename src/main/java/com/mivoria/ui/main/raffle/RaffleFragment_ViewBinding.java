/*
 * Butter Knife binding for RaffleFragment: the constructor finds raffle_list in the inflated view
 * and stores it in the target as a RecyclerView, and unbind clears that field and the target,
 * throwing if called twice.
 */
package com.mivoria.ui.main.raffle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

public class RaffleFragment_ViewBinding implements Unbinder {
  private RaffleFragment target;

  public RaffleFragment_ViewBinding(RaffleFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.raffle_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RaffleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
