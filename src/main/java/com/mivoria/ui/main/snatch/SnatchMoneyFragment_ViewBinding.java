package com.mivoria.ui.main.snatch;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.mivoria.widget.CountDownTextView;

import scratch.spin.raffle.luckyone.win.R;

/**
 * Fills the fragment's bound fields from source and sends clicks on the energy-add image to
 * onAddEnergyClick.
 */
public class SnatchMoneyFragment_ViewBinding implements Unbinder {
    private SnatchMoneyFragment target;

    /**
     * Keeps the view that holds the click listener.
     */
    private View mEnergyAddButton;

    public SnatchMoneyFragment_ViewBinding(final SnatchMoneyFragment target, View source) {
        this.target = target;
        target.mNestedScrollView = butterknife.a.b_2.a(source,R.id.nestedScrollView_snatch_money, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mEnergyValView = butterknife.a.b_2.a(source, R.id.textView_snatchMoney_energy_val, "field 'mEnergyValView'", TextView.class);
        target.mEnergyMaxValView = butterknife.a.b_2.a(source, R.id.textView_snatchMoney_energy_val_max, "field 'mEnergyMaxValView'", TextView.class);
        target.mEnergyCountdownView = butterknife.a.b_2.a(source, R.id.countDownTextView_snatchMoney_energy, "field 'mEnergyCountdownView'", CountDownTextView.class);

        // One lookup serves two purposes: the same view is stored as mEnergyAddView and gets the
        // click listener.
        View energyAddView = butterknife.a.b_2.a(source, R.id.imageView_snatchMoney_energy_add, "field 'mEnergyAddView'");
        target.mEnergyAddView = butterknife.a.b_2.b(energyAddView, R.id.imageView_snatchMoney_energy_add, "field 'mEnergyAddView'", ImageView.class);
        mEnergyAddButton = energyAddView;
        mEnergyAddButton.setOnClickListener(new butterknife.a.a_2() {
            @Override
            public void a(View p0) {
                target.onAddEnergyClick();
            }
        });

        target.mGameResetTimeView = butterknife.a.b_2.a(source, R.id.countDownTextView_snatchMoney_reset_time, "field 'mGameResetTimeView'", CountDownTextView.class);
        target.mRecyclerView = butterknife.a.b_2.a(source, R.id.recyclerView_snatchMoney_buddy_list, "field 'mRecyclerView'", RecyclerView.class);
    }

}
