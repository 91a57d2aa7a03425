/*
 * Two-slot text ticker: a ViewFlipper with two inflated TextViews. Every 2 seconds while started,
 * it flips to the other slot and fills the incoming slot with the next string from an ItemFactory
 * as the in-animation begins.
 */
package com.mivoria.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import scratch.spin.raffle.luckyone.win.R;

public class WinnerViewFlipper extends ViewFlipper {
    private int flipIndex;
    private boolean isFlipping;
    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            // Reschedules itself, so the chain ends only when stopCarousel removes the pending
            // callback.
            postDelayed(flipRunnable, 2000);
        }
    };
    private ItemFactory itemFactory;

    public WinnerViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int x = 0; x < 2; ++x) {
            // Children are cast to TextView later, so the inflated layout's root must be a
            // TextView.
            this.addView(View.inflate(getContext(), R.layout.view_winner_carousel, null));
        }
        this.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (itemFactory != null) {
                    // flipIndex starts at 0, so the first flip fills child 1 and the second fills
                    // child 0, matching the child that showNext brings in.
                    TextView tv = ((TextView) getChildAt(++flipIndex % 2));
                    tv.setText(itemFactory.getNextItem());
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void startCarousel() {
        // Keeps repeated starts from queueing a second runnable chain.
        if (!isFlipping) {
            isFlipping = true;
            postDelayed(flipRunnable, 2000);
        }
    }

    public void stopCarousel() {
        isFlipping = false;
        removeCallbacks(flipRunnable);
    }

    public void setItemFactory(ItemFactory items) {
        if (items == null) {
            return;
        }
        this.itemFactory = items;
        final int childCount = getChildCount();
        for (int x = 0; x < childCount; ++x) {
            TextView tv = (TextView) getChildAt(x);
            // Only empty slots are filled, so texts already set stay; a null factory is ignored
            // and the previous one kept.
            if (TextUtils.isEmpty(tv.getText().toString())) {
                tv.setText(items.getNextItem());
            }
        }
    }

    public interface ItemFactory {
        String getNextItem();
    }
}
