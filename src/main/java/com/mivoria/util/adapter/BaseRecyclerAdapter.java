/*
 * Keeps an in-memory list of items for a RecyclerView and leaves holder creation, binding and view
 * types to subclasses. Each holder it creates is stored as its item view's tag, and the adapter
 * itself is the click and long-click listener for every item view. A click reads the holder's
 * adapter position from that tag, shifts it past a header if one is flagged, and passes it to
 * onItemClick or onItemLongClick, which forward it to the registered listeners. The inflater comes
 * from the first parent seen, and the RecyclerView is captured on attach so listeners receive it
 * as the parent.
 */
package com.mivoria.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseRecyclerAdapter<Data> extends RecyclerView.Adapter implements View.OnClickListener,
		View.OnLongClickListener {

	public interface ItemClickListener {
		void onItemClick(ViewGroup parent, View view, int position);
	}

	public interface ItemLongClickListener {
		boolean onItemLongClick(ViewGroup parent, View view, int position);
	}

	private final ArrayList<Data> items = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context;
	private ItemClickListener clickListener;
	private ItemLongClickListener longClickListener;
	private RecyclerView recyclerView;
	private boolean hasHeader = false;


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because every holder comes from createHolder, which only returns
		// BaseViewHolder.
		bindViewHolder((BaseViewHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Kept so item listeners get the RecyclerView as their parent argument; before attach they
		// would receive null.
		this.recyclerView = recyclerView;
	}

	public final BaseViewHolder createHolder(ViewGroup parent, int viewType) {
		// The context and inflater are taken once from the first parent and reused for every later
		// holder.
		if (context == null) {
			context = parent.getContext();
			inflater = LayoutInflater.from(context);
		}
		BaseViewHolder holder = createItemHolder(inflater, parent, viewType);
		// A holder whose root is itself a list, RecyclerView or pager gets no tag and no
		// listeners, so taps on it never reach onItemClick.
		if (holder.itemView instanceof AdapterView || holder.itemView instanceof RecyclerView
				|| holder.itemView instanceof ViewPager) {
			return holder;
		}

		// The tag is how onClick and onLongClick find the holder, and through it the position,
		// from the tapped view.
		holder.itemView.setTag(holder);
		if (holder.isClickable()) {
			holder.itemView.setOnClickListener(this);
		}
		if (holder.isLongClickable()) {
			holder.itemView.setOnLongClickListener(this);
		}
		return holder;
	}

	protected abstract BaseViewHolder createItemHolder(
			LayoutInflater inflater, ViewGroup parent, int viewType);

	/**
	 * The view type is looked up again from the position, so subclasses can branch on it without
	 * their own lookup.
	 */
	public void bindViewHolder(BaseViewHolder holder, int position) {
		Data item = getItem(position);
		int viewType = getItemViewType(position);
		bindItem(holder, position, item, viewType);
	}

	protected abstract void bindItem(
			BaseViewHolder holder, int position, Data item, int viewType);

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	abstract public int getItemViewType(int position);

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		if (tag instanceof RecyclerView.ViewHolder) {
			// The adapter position is -1 while the holder has no valid position. With a header,
			// position 0 also becomes -1, and position 3 becomes item 2; any negative result drops
			// the click.
			int pos = ((RecyclerView.ViewHolder)tag).getAdapterPosition();
			if (hasHeader) -- pos;
			if (pos < 0) return;
			onItemClick(view, pos);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		Object tag = view.getTag();
		if (tag instanceof RecyclerView.ViewHolder) {
			int pos = ((RecyclerView.ViewHolder)tag).getAdapterPosition();
			if (hasHeader) -- pos;
			// Returning false leaves the long press unconsumed when there is no valid item
			// position.
			if (pos < 0) return false;
			return onItemLongClick(view, pos);
		}
		return false;
	}

	protected void onItemClick(View view, int position) {
		if (clickListener != null) {
			clickListener.onItemClick(recyclerView, view, position);
		}
	}

	protected boolean onItemLongClick(View view, int position) {
		// Gives false when no listener is set; otherwise it gives whatever the listener returns.
		return longClickListener != null && longClickListener.onItemLongClick(recyclerView, view, position);
	}

	public void addAll(Collection<? extends Data> data) {
		// If the argument is the backing list itself, a clone is appended, so the current items
		// end up listed twice.
		if (items == data) {
			data = (Collection<? extends Data>)items.clone();
		}
		// A null argument is ignored, and an empty collection adds nothing, so no refresh is
		// triggered. Any real addition rebinds the whole list.
		if (data != null && items.addAll(data)) {
			notifyDataSetChanged();
		}
	}

	public Data getItem(int position) {
		// An out-of-range position throws IndexOutOfBoundsException from the list.
		return items.get(position);
	}
}
