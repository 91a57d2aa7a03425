/*
 * ButterKnife binding for MissionFragment. The constructor looks up each annotated view in the
 * inflated layout, stores it on the fragment, and wires the optional close button to onCloseClick.
 * unbind reverses this once, clearing the fields and the listener so the fragment no longer holds
 * the views.
 */
package com.mivoria.ui.daily.mission;

import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoria.ui.daily.mission.widget.AmazonTaskView;
import com.mivoria.ui.daily.mission.widget.MissionProgressView;

import scratch.spin.raffle.luckyone.win.R;

public class MissionFragment_ViewBinding implements Unbinder {
  private MissionFragment target;

  /**
   * Kept only so unbind can remove its click listener; null when the layout has no close view.
   */
  private View view;

  public MissionFragment_ViewBinding(final MissionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field when the id is missing, so a
    // layout lacking these views fails at bind time.
    target.mSignTipPoint = Utils.findRequiredView(source, R.id.view_daily_reward_point, "field 'mSignTipPoint'");
    target.mMissionTipPoint = Utils.findRequiredView(source, R.id.view_daily_mission_point, "field 'mMissionTipPoint'");
    target.mAmazonGroup = Utils.findRequiredViewAsType(source, R.id.group_missionFrag_amazon, "field 'mAmazonGroup'", Group.class);
    target.mAmazonTaskView = Utils.findRequiredViewAsType(source, R.id.amazonTaskView_missionFrag, "field 'mAmazonTaskView'", AmazonTaskView.class);
    target.mMissionProgressView = Utils.findRequiredViewAsType(source, R.id.missionProgressView_missionFrag, "field 'mMissionProgressView'", MissionProgressView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_missionFrag, "field 'mRecyclerView'", RecyclerView.class);
    target.mScrollBar = Utils.findRequiredView(source, R.id.view_missionFrag_scrollbar, "field 'mScrollBar'");
    // Plain findViewById, because onCloseClick is Optional; a missing close view just leaves no
    // listener attached.
    view = source.findViewById(R.id.close);
    if (view != null) {
      this.view = view;
      // The debouncing listener drops clicks that follow each other too quickly, so a double tap
      // closes only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCloseClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    MissionFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignTipPoint = null;
    target.mMissionTipPoint = null;
    target.mAmazonGroup = null;
    target.mAmazonTaskView = null;
    target.mMissionProgressView = null;
    target.mRecyclerView = null;
    target.mScrollBar = null;

    if (view != null) {
      view.setOnClickListener(null);
      view = null;
    }
  }
}
