/*
 * Binds ScoreFragment's five star images for ButterKnife and attaches debouncing click listeners
 * that call the matching onStarNClick method and onCloseClick. The constructor looks up each view,
 * checks its type, stores it in the fragment and keeps a reference for unbind. unbind clears the
 * star fields, detaches all six listeners and nulls the kept views; calling it a second time
 * throws.
 */
package com.mivoria.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

public class ScoreFragment_ViewBinding implements Unbinder {
    private ScoreFragment target;

    private View star1View;
    private View star2View;
    private View star3View;
    private View star4View;
    private View star5View;
    private View closeView;

    public ScoreFragment_ViewBinding(ScoreFragment target, View source) {
        this.target = target;

        // Each star view is both a field and a click target, so it is looked up once and then cast
        // to ImageView with a separate type check.
        View view = Utils.findRequiredView(source, R.id.imageView_star1, "field 'mStar1' and method 'onStar1Click'");
        target.mStar1 = Utils.castView(view, R.id.imageView_star1, "field 'mStar1'", ImageView.class);
        star1View = view;
        // Debouncing filters rapid repeat taps, so a double tap on a star does not post the
        // delayed follow-up twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStar1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_star2, "field 'mStar2' and method 'onStar2Click'");
        target.mStar2 = Utils.castView(view, R.id.imageView_star2, "field 'mStar2'", ImageView.class);
        star2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStar2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_star3, "field 'mStar3' and method 'onStar3Click'");
        target.mStar3 = Utils.castView(view, R.id.imageView_star3, "field 'mStar3'", ImageView.class);
        star3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStar3Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_star4, "field 'mStar4' and method 'onStar4Click'");
        target.mStar4 = Utils.castView(view, R.id.imageView_star4, "field 'mStar4'", ImageView.class);
        star4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStar4Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView_star5, "field 'mStar5' and method 'onStar5Click'");
        target.mStar5 = Utils.castView(view, R.id.imageView_star5, "field 'mStar5'", ImageView.class);
        star5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStar5Click();
            }
        });
        // The close view only gets a listener because ScoreFragment has no field for it.
        view = Utils.findRequiredView(source, R.id.imageView_close, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        ScoreFragment target = this.target;
        // target is nulled just below, which makes this a one-time guard.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mStar1 = null;
        target.mStar2 = null;
        target.mStar3 = null;
        target.mStar4 = null;
        target.mStar5 = null;

        // Clearing each listener drops its reference to the fragment, so the views no longer keep
        // it reachable.
        star1View.setOnClickListener(null);
        star1View = null;
        star2View.setOnClickListener(null);
        star2View = null;
        star3View.setOnClickListener(null);
        star3View = null;
        star4View.setOnClickListener(null);
        star4View = null;
        star5View.setOnClickListener(null);
        star5View = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
