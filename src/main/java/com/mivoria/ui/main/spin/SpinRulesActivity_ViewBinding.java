/*
 * Looks up the activity's back icon and redeem section by id in the source view, assigns them to
 * its fields, and clears both fields on unbind.
 */
package com.mivoria.ui.main.spin;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

public class SpinRulesActivity_ViewBinding implements Unbinder {
    private SpinRulesActivity target;

    public SpinRulesActivity_ViewBinding(SpinRulesActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.redeemManual = Utils.findRequiredView(source, R.id.redeem_manual, "field 'redeemManual'");
    }

    @Override
    public void unbind() {
        SpinRulesActivity target = this.target;
        // Nulling target first makes any later unbind call return here without touching the
        // activity.
        if (target == null) {
            return;
        }
        this.target = null;

        target.back = null;
        target.redeemManual = null;
    }
}
