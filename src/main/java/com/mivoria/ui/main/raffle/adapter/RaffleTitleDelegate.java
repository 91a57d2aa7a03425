/*
 * Row strategy for title rows in the raffle list, used for any item that is a String. It inflates
 * item_raffle_title and binds ButterKnife views into this delegate rather than the holder.
 * Binding, clicks and long clicks are cast to String and passed to the overridable hook methods,
 * which do nothing by default.
 */
package com.mivoria.ui.main.raffle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.mivoria.ui.main.raffle.RaffleFragment;
import com.mivoria.util.adapter.BaseViewHolder;
import com.mivoria.util.adapter.StrategyAdapter;

import scratch.spin.raffle.luckyone.win.R;

public class RaffleTitleDelegate extends StrategyAdapter.ItemStrategy {

    @Override
    public BaseViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_raffle_title, parent, false);

        ButterKnife.bind(this, view);

        return new BaseViewHolder<>(view);
    }

    @Override
    public boolean matches(Object item) {
        // Any String item is treated as a title, so other list items must not be Strings.
        return item instanceof String;
    }

    @Override
    public void bindItem(BaseViewHolder holder, Object item, int position) {
        onTitleHolderBound(holder, (String) item, position);
    }

    public RaffleTitleDelegate(RaffleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        onTitleClicked(view, position, (String) data);
    }

    @Override
    public void onItemLongClick(View view, int position, Object data) {
        // Long clicks are routed to onTitleBound with the item cast to String.
        onTitleBound(view, position, (String) data);
    }

    public void onTitleBound(View v, int position, String title) {

    }

    public void onTitleClicked(View view, int position, String title) {

    }

    public void onTitleHolderBound(BaseViewHolder holder, String title, int position) {

    }
}
