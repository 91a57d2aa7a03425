/*
 * Moves a target view down in step with a RecyclerView's vertical scroll, so it travels from its
 * resting spot at the top to the bottom of the visible area as the list scrolls from start to end.
 */
package com.mivoria.ui.daily.sign.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 根据列表滚动位置平移目标视图.
 */
public class ScrollParallaxListener extends RecyclerView.OnScrollListener {
  private final View target;

  public ScrollParallaxListener(View target) {
    this.target = target;
  }

  @Override
  public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    int range = recyclerView.computeVerticalScrollRange();
    int extent = recyclerView.computeVerticalScrollExtent();
    int offset = recyclerView.computeVerticalScrollOffset();
    ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) target.getLayoutParams());
    // expand is the free vertical travel: visible height minus the target's height and margins;
    // the target needs MarginLayoutParams or the cast throws.
    int expand = extent - layoutParams.height - layoutParams.topMargin - layoutParams.bottomMargin;
    // Extent 1000, height 200 and margins 50+50 give expand 700; range 3000 leaves 2000 to scroll,
    // so offset 1000 moves 350. A list that fits (range <= extent) stays at 0, which avoids
    // dividing by zero.
    target.setTranslationY(range > extent ? (expand * 1f / (range - extent)) * offset : 0f);
  }
}
