/*
 * Connects the marquee dialog's eight tile fields to the views in its inflated layout and clears
 * those fields again on unbind. Each id is looked up once, at construction, and the binder keeps
 * the dialog until unbind is called.
 */
package com.mivoria.ui.main.raffle.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

public class MarqueeDialog_ViewBinding implements Unbinder {

    private MarqueeDialog target;

    /**
     * Each lookup is required, so a missing id or a view of another type fails here with the
     * quoted field name rather than later as a null field.
     */
    public MarqueeDialog_ViewBinding(MarqueeDialog target, View source) {
        this.target = target;
        target.mItem1 = Utils.findRequiredViewAsType(source, R.id.item_1, "field 'mItem1'", LinearLayout.class);
        target.mItem2 = Utils.findRequiredViewAsType(source, R.id.item_2, "field 'mItem2'", LinearLayout.class);
        target.mItem3 = Utils.findRequiredViewAsType(source, R.id.item_3, "field 'mItem3'", LinearLayout.class);
        target.mItem4 = Utils.findRequiredViewAsType(source, R.id.item_4, "field 'mItem4'", LinearLayout.class);
        target.mItem5 = Utils.findRequiredViewAsType(source, R.id.item_5, "field 'mItem5'", LinearLayout.class);
        target.mItem6 = Utils.findRequiredViewAsType(source, R.id.item_6, "field 'mItem6'", LinearLayout.class);
        target.mItem7 = Utils.findRequiredViewAsType(source, R.id.item_7, "field 'mItem7'", LinearLayout.class);
        target.mItem8 = Utils.findRequiredViewAsType(source, R.id.item_8, "field 'mItem8'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MarqueeDialog target = this.target;
        // A second call does nothing, because the target is cleared before the fields.
        if (target == null) {
            return;
        }
        // Clearing the dialog reference first also stops the binder from holding on to the dialog.
        this.target = null;

        target.mItem1 = null;
        target.mItem2 = null;
        target.mItem3 = null;
        target.mItem4 = null;
        target.mItem5 = null;
        target.mItem6 = null;
        target.mItem7 = null;
        target.mItem8 = null;
    }

}
