/*
 * Binds RaffleDetailActivity's views for ButterKnife. The constructor looks up each id under the
 * source view and assigns the matching field, and a required lookup fails if a view is missing or
 * has another type. unbind clears every field and may run only once.
 */
package com.mivoria.ui.main.raffle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

public class RaffleDetailActivity_ViewBinding implements Unbinder {
    private RaffleDetailActivity target;

    /**
     * Must run after the layout is set so each id resolves inside source.
     */
    public RaffleDetailActivity_ViewBinding(RaffleDetailActivity target, View source) {
        this.target = target;

        target.mTicket = Utils.findRequiredViewAsType(source, R.id.ticket, "field 'mTicket'", LinearLayout.class);
        target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn_txt, "field 'mBtn'", TextView.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
        target.mCurrencyView = Utils.findRequiredViewAsType(source, R.id.imageView_raffle_detail_cash, "field 'mCurrencyView'", ImageView.class);
        target.mCashView = Utils.findRequiredViewAsType(source, R.id.cash_value, "field 'mCashView'", TextView.class);
        target.mTokenView = Utils.findRequiredViewAsType(source, R.id.score_value, "field 'mTokenView'", TextView.class);
        target.mAwardView = Utils.findRequiredViewAsType(source, R.id.award, "field 'mAwardView'", TextView.class);
        target.mAwardTypeView = Utils.findRequiredViewAsType(source, R.id.award_type, "field 'mAwardTypeView'", ImageView.class);
        target.mAwardTypeTitleVieww = Utils.findRequiredViewAsType(source, R.id.textView_raffleDetail_title, "field 'mAwardTypeTitleVieww'", TextView.class);
    }

    @Override
    public void unbind() {
        RaffleDetailActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTicket = null;
        target.mBtn = null;
        target.mBack = null;
        target.mCurrencyView = null;
        target.mCashView = null;
        target.mTokenView = null;
        target.mAwardView = null;
        target.mAwardTypeView = null;
        target.mAwardTypeTitleVieww = null;
    }
}
