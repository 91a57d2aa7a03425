/*
 * Connects the redeem result dialog's panels, buttons, number label, ad area and light image to
 * the views in its inflated layout and clears those fields on unbind. All lookups happen once, in
 * the constructor, and the binder keeps the dialog until unbind is called.
 */
package com.mivoria.ui.main.raffle.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

public class RedeemResultDialog_ViewBinding implements Unbinder {

    private RedeemResultDialog target;

    /**
     * Each lookup is required, so a layout without one of these ids, or with a view of another
     * type, fails here with the quoted field name. The dialog never sees a missing view as null.
     */
    public RedeemResultDialog_ViewBinding(RedeemResultDialog target, View source) {
        this.target = target;
        target.mSucceedRoot = Utils.findRequiredViewAsType(source, R.id.succeed, "field 'mSucceedRoot'", RelativeLayout.class);
        target.mMissed = Utils.findRequiredViewAsType(source, R.id.missed, "field 'mMissed'", RelativeLayout.class);
        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
        target.mCloseMissed = Utils.findRequiredViewAsType(source, R.id.miss_close, "field 'mCloseMissed'", ImageView.class);
        target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mBtn'", LinearLayout.class);
        target.mBtnIcon = Utils.findRequiredViewAsType(source, R.id.btn_icon, "field 'mBtnIcon'", ImageView.class);
        target.mBtnText = Utils.findRequiredViewAsType(source, R.id.btn_text, "field 'mBtnText'", TextView.class);
        target.mBtnMiss = Utils.findRequiredViewAsType(source, R.id.miss_btn, "field 'mBtnMiss'", TextView.class);
        target.mNumber = Utils.findRequiredViewAsType(source, R.id.number, "field 'mNumber'", TextView.class);
        // The ad area is a LinearLayout into which showBannerAd places the banner.
        target.mAdArea = Utils.findRequiredViewAsType(source, R.id.bottom_ad, "field 'mAdArea'", LinearLayout.class);
        target.mLight = Utils.findRequiredViewAsType(source, R.id.reward_light, "field 'mLight'", ImageView.class);
    }

    @Override
    public void unbind() {
        RedeemResultDialog target = this.target;
        // A second call does nothing, because the target is cleared before the fields.
        if (target == null) {
            return;
        }
        // Dropping the dialog reference before the fields makes any later call return early and
        // stops the binder from holding the dialog.
        this.target = null;

        target.mSucceedRoot = null;
        target.mMissed = null;
        target.mClose = null;
        target.mCloseMissed = null;
        target.mBtn = null;
        target.mBtnIcon = null;
        target.mBtnText = null;
        target.mBtnMiss = null;
        target.mNumber = null;
        target.mAdArea = null;
        target.mLight = null;
    }

}
