/*
 * Connects a SlotActivity to the views of its inflated layout and later disconnects it. The
 * constructor looks up each required view by id and stores it straight into the activity's fields.
 * It also attaches debounced click listeners that forward to the activity's handlers, and keeps
 * those three clickable views in its own fields so unbind can detach their listeners. unbind then
 * clears every view field on the activity, and it may run only once per binding.
 */
package com.mivoria.ui.slot;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoria.widget.slot.SlotMachineViewV2;

import scratch.spin.raffle.luckyone.win.R;

public class SlotActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SlotActivity target;

  /**
   * Held only so unbind can remove its listener; the activity itself gets no field for this view.
   */
  private View backView;

  private View cashValueLayout;

  private View scoreValueLayout;

  public SlotActivity_ViewBinding(final SlotActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if source has no view with that id or the view is not of the given class;
    // the quoted text names the field in that error message.
    target.mImageViewCash = Utils.findRequiredViewAsType(source, R.id.imageView_cash, "field 'mImageViewCash'", ImageView.class);
    target.mCashValue = Utils.findRequiredViewAsType(source, R.id.cash_value, "field 'mCashValue'", TextView.class);
    target.mScoreValue = Utils.findRequiredViewAsType(source, R.id.score_value, "field 'mScoreValue'", TextView.class);
    target.btn_Reciprocal = Utils.findRequiredViewAsType(source, R.id.btn_Reciprocal, "field 'btn_Reciprocal'", LinearLayout.class);
    target.btn_spin = Utils.findRequiredViewAsType(source, R.id.btn_spin, "field 'btn_spin'", LinearLayout.class);
    target.btn_Free = Utils.findRequiredViewAsType(source, R.id.btn_Free, "field 'btn_Free'", LinearLayout.class);
    target.mSlotMachine = Utils.findRequiredViewAsType(source, R.id.slot_matchine_view, "field 'mSlotMachine'", SlotMachineViewV2.class);
    target.tv_Reciprocal = Utils.findRequiredViewAsType(source, R.id.tv_Reciprocal, "field 'tv_Reciprocal'", TextView.class);
    target.tv_residueTime = Utils.findRequiredViewAsType(source, R.id.tv_residueTime, "field 'tv_residueTime'", TextView.class);
    target.tv_slotCount = Utils.findRequiredViewAsType(source, R.id.tv_slotCount, "field 'tv_slotCount'", TextView.class);
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", ImageView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.slot_icon, "field 'mIcon'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.slot_txt, "field 'mText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageView_back, "method 'onBackClick'");
    backView = view;
    // DebouncingOnClickListener suppresses repeat clicks that arrive in quick succession, so a
    // fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cash_value_layout, "method 'onCashClick'");
    cashValueLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCashClick(v);
      }
    });
    // The score layout is wired to onCashClick as well, so both layouts reach one handler, which
    // receives the clicked view and can tell them apart by it.
    view = Utils.findRequiredView(source, R.id.score_value_layout, "method 'onCashClick'");
    scoreValueLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCashClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SlotActivity target = this.target;
    // A second call fails here instead of writing to an activity whose bindings are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewCash = null;
    target.mCashValue = null;
    target.mScoreValue = null;
    target.btn_Reciprocal = null;
    target.btn_spin = null;
    target.btn_Free = null;
    target.mSlotMachine = null;
    target.tv_Reciprocal = null;
    target.tv_residueTime = null;
    target.tv_slotCount = null;
    target.view = null;
    target.mIcon = null;
    target.mText = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so these
    // views no longer keep it reachable.
    backView.setOnClickListener(null);
    backView = null;
    cashValueLayout.setOnClickListener(null);
    cashValueLayout = null;
    scoreValueLayout.setOnClickListener(null);
    scoreValueLayout = null;
  }
}
