/*
 * Binds and clears the view fields of ChessSlotFragment for ButterKnife: the constructor looks up
 * each id in the inflated layout and assigns it, and unbind sets the fields back to null so the
 * fragment holds no views afterwards.
 */
package com.mivoria.ui.main.chess.dialog.slot;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivoria.widget.slot.SlotMachineViewV2;

import scratch.spin.raffle.luckyone.win.R;

public class ChessSlotFragment_ViewBinding implements Unbinder {
  private ChessSlotFragment fragment;

  public ChessSlotFragment_ViewBinding(ChessSlotFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredView and findRequiredViewAsType throw when an id is missing or the view has the
    // wrong type, so the layout and these fields must stay in step.
    fragment.mCloseBtn = Utils.findRequiredView(source, R.id.imageView_close, "field 'mCloseBtn'");
    fragment.mSlotMachineViewV2 = Utils.findRequiredViewAsType(source, R.id.slot_machine_view, "field 'mSlotMachineViewV2'", SlotMachineViewV2.class);
    fragment.mOnceMoreBtn = Utils.findRequiredView(source, R.id.linearLayout_once_more, "field 'mOnceMoreBtn'");
    fragment.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_slot_up, "field 'mTitleContainer'", ViewGroup.class);
    fragment.mRewardIcon = Utils.findRequiredViewAsType(source, R.id.imageView_reward_icon, "field 'mRewardIcon'", ImageView.class);
    fragment.mRewardTextView = Utils.findRequiredViewAsType(source, R.id.textView_reward_content, "field 'mRewardTextView'", TextView.class);
    fragment.mClickMask = Utils.findRequiredView(source, R.id.clickMask, "field 'mClickMask'");
  }

  @Override
  public void unbind() {
    ChessSlotFragment fragment = this.fragment;
    // Clearing this.fragment first makes any later unbind call return at once.
    if (fragment == null) {
      return;
    }
    this.fragment = null;

    fragment.mCloseBtn = null;
    fragment.mSlotMachineViewV2 = null;
    fragment.mOnceMoreBtn = null;
    fragment.mTitleContainer = null;
    fragment.mRewardIcon = null;
    fragment.mRewardTextView = null;
    fragment.mClickMask = null;
  }

}
