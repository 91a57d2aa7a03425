/*
 * Connects SlotFragment's annotated view fields to the views of an inflated layout, then clears
 * them again. The constructor fills every field from the source view, and unbind nulls them all
 * and may run only once.
 */
package com.mivoria.ui.main.slot;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.widget.slot.SlotMachineViewV2;

import scratch.spin.raffle.luckyone.win.R;

public class SlotFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private SlotFragment target;

  public SlotFragment_ViewBinding(SlotFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the source view or the view
    // is not of the stated class.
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
  }

  @Override
  public void unbind() {
    SlotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call fails at the check above.
    this.target = null;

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
  }
}
