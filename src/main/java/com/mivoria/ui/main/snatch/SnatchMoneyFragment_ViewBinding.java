/*
 * Binds the fragment's views in the way Butter Knife does. The constructor finds each required
 * view in the inflated source and assigns it to the fragment's fields. It also attaches a
 * debouncing listener to the add-energy image that calls onAddEnergyClick. unbind nulls those
 * fields and detaches the listener. The Utils find methods throw when a view is missing or of the
 * wrong type, and their message names the field.
 */
package com.mivoria.ui.main.snatch;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoria.widget.CountDownTextView;

import scratch.spin.raffle.luckyone.win.R;

public class SnatchMoneyFragment_ViewBinding implements Unbinder {
    private SnatchMoneyFragment target;

    private View mEnergyAddButton;

    public SnatchMoneyFragment_ViewBinding(final SnatchMoneyFragment target, View source) {
        this.target = target;
        target.mNestedScrollView = Utils.findRequiredViewAsType(source,R.id.nestedScrollView_snatch_money, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mEnergyValView = Utils.findRequiredViewAsType(source, R.id.textView_snatchMoney_energy_val, "field 'mEnergyValView'", TextView.class);
        target.mEnergyMaxValView = Utils.findRequiredViewAsType(source, R.id.textView_snatchMoney_energy_val_max, "field 'mEnergyMaxValView'", TextView.class);
        target.mEnergyCountdownView = Utils.findRequiredViewAsType(source, R.id.countDownTextView_snatchMoney_energy, "field 'mEnergyCountdownView'", CountDownTextView.class);

        // The view is found as a plain View and kept in this binder, so unbind can detach its
        // listener after the fragment's field is nulled.
        View energyAddView = Utils.findRequiredView(source, R.id.imageView_snatchMoney_energy_add, "field 'mEnergyAddView'");
        target.mEnergyAddView = Utils.castView(energyAddView, R.id.imageView_snatchMoney_energy_add, "field 'mEnergyAddView'", ImageView.class);
        mEnergyAddButton = energyAddView;
        // Butter Knife's debouncing listener drops rapid repeat clicks before onAddEnergyClick
        // applies its own fast-click check.
        mEnergyAddButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddEnergyClick();
            }
        });

        target.mGameResetTimeView = Utils.findRequiredViewAsType(source, R.id.countDownTextView_snatchMoney_reset_time, "field 'mGameResetTimeView'", CountDownTextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_snatchMoney_buddy_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SnatchMoneyFragment target = this.target;
        // A second call does nothing, because the target is cleared before the fields.
        if (target == null) {
            return;
        }
        this.target = null;

        target.mNestedScrollView = null;
        target.mEnergyValView = null;
        target.mEnergyMaxValView = null;
        target.mEnergyCountdownView = null;
        target.mEnergyAddView = null;
        target.mGameResetTimeView = null;
        target.mRecyclerView = null;

        // Detaching the listener stops the view from keeping a reference to the fragment through
        // this binder.
        mEnergyAddButton.setOnClickListener(null);
        mEnergyAddButton = null;
    }

}
