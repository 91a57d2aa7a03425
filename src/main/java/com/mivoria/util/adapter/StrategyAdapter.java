/*
 * Shows mixed item kinds in one list by giving each kind an ItemStrategy. An item's view type is
 * the index of the first strategy whose matches accepts it, and that index selects the strategy
 * that creates, binds and handles clicks for the item. setStrategies must be called before any
 * item is measured or bound.
 */
package com.mivoria.util.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

public class StrategyAdapter extends BaseRecyclerAdapter<Object> {

	public static abstract class ItemStrategy<T, V extends Fragment> {

		protected V fragment;

		public abstract boolean matches(Object data);

		public abstract BaseViewHolder createHolder(LayoutInflater inflater, ViewGroup parent);

		public abstract void bindItem(BaseViewHolder holder, T item, int position);

		public abstract void onItemClick(View view, int position, T item);

		public abstract void onItemLongClick(View view, int position, T item);
	}

	private List<? extends ItemStrategy> strategies;
	private long lastClickTime;

	/**
	 * Fails fast on null or empty input and returns this for chaining.
	 */
	public StrategyAdapter setStrategies(List<? extends ItemStrategy> strategies) {
		if (strategies == null || strategies.size() == 0) {
			throw new IllegalStateException("strategies can't be null or size = 0");
		}
		this.strategies = strategies;
		return this;
	}

	@Override
	protected BaseViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		// viewType is always a strategy index, because getItemViewType produces it.
		return strategies.get(viewType).createHolder(inflater, parent);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void bindItem(BaseViewHolder holder, int position, Object item, int viewType) {
		// The item is passed as the strategy's T without a check, relying on that strategy's
		// matches having accepted it.
		strategies.get(viewType).bindItem(holder, item, position);
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		// The first match wins, so order matters: a strategy that accepts every object placed
		// first would hide all later ones.
		int index = findStrategyIndex(item);
		if (index < 0) {
			throw new IllegalStateException("No strategy to deal with: " + item);
		}
		return index;
	}

	public int findStrategyIndex(Object item) {
		for (int i = 0, count = strategies.size(); i < count; ++i) {
			if (strategies.get(i).matches(item)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onItemClick(View view, int position) {
		// The generic listener fires on every click, but the strategy is debounced to 200 ms. With
		// clicks at 1000, 1150 and 1250 ms, the second is skipped and the third passes, since 1250
		// > 1000 + 200.
		super.onItemClick(view, position);

		int type = getItemViewType(position);
		long now = System.currentTimeMillis();
		if (now > lastClickTime + 200) {
			strategies.get(type).onItemClick(view, position, getItem(position));
			lastClickTime = now;
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected boolean onItemLongClick(View view, int position) {
		int type = getItemViewType(position);
		// The strategy's handler returns nothing, so whether the long press is consumed depends
		// only on the generic listener.
		strategies.get(type).onItemLongClick(view, position, getItem(position));
		return super.onItemLongClick(view, position);
	}
}
