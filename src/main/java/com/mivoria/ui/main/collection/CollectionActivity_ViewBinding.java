/*
 * Connects the activity's view fields and its back-button click to views in the inflated layout,
 * and clears them again on unbind. The constructor must run after the layout is set; each lookup
 * is a required one, so a missing ID throws instead of leaving the field null. The activity's
 * close handler is reached only through the listener attached here.
 */
package com.mivoria.ui.main.collection;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoria.widget.CountDownTextView;
import com.mivoria.widget.MarqueeLayoutView;
import com.mivoria.widget.PieceTaskView;
import com.mivoria.widget.PlayWayView;
import com.mivoria.widget.WinnerViewFlipper;

import scratch.spin.raffle.luckyone.win.R;

public class CollectionActivity_ViewBinding implements Unbinder {
  private CollectionActivity target;

  /**
   * Kept so that unbind() can remove the listener it attached.
   */
  private View closeButton;

  public CollectionActivity_ViewBinding(final CollectionActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.textView_collection_title, "field 'mTitleView'", TextView.class);
    target.mMyShardsView = Utils.findRequiredViewAsType(source, R.id.rewardView_collection_my_shards, "field 'mMyShardsView'", PieceTaskView.class);
    target.mWeekCountingView = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'mWeekCountingView'", CountDownTextView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper_collection, "field 'mViewFlipper'", WinnerViewFlipper.class);
    target.mMarqueeView = Utils.findRequiredViewAsType(source, R.id.view_collection_marquee, "field 'mMarqueeView'", MarqueeLayoutView.class);
    target.mMarqueeLightView = Utils.findRequiredView(source, R.id.view_collection_marquee_light, "field 'mMarqueeLightView'");
    view = Utils.findRequiredView(source, R.id.imageView_collection_back, "method 'onCloseClick'");
    closeButton = view;
    // The debouncing listener ignores clicks that come in quick succession, so the activity is not
    // asked to finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClick();
      }
    });
    // All three entries are required, so the array always holds the dice, spin and slot views in
    // that order.
    target.mPlayWayViews = Utils.arrayFilteringNull(new PlayWayView[]{
        Utils.findRequiredViewAsType(source, R.id.playWay_collection_dice, "field 'mPlayWayViews'", PlayWayView.class),
        Utils.findRequiredViewAsType(source, R.id.playWay_collection_spin, "field 'mPlayWayViews'", PlayWayView.class),
        Utils.findRequiredViewAsType(source, R.id.playWay_collection_slot, "field 'mPlayWayViews'", PlayWayView.class)});
  }

  /**
   * Works only once: the target is cleared first, so a second call throws. Afterwards every bound
   * field is null and the back view holds no listener pointing at the activity.
   */
  @Override
  public void unbind() {
    CollectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mMyShardsView = null;
    target.mWeekCountingView = null;
    target.mViewFlipper = null;
    target.mMarqueeView = null;
    target.mMarqueeLightView = null;
    target.mPlayWayViews = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
