/*
 * A generic RecyclerView adapter that shows a list of T using one layout for every row.
 * onCreateViewHolder inflates that layout into a CashViewHolder. onBindViewHolder looks up the
 * item at the position and passes both to the subclass's convert. The adapter keeps its own list,
 * filled by setItems, and that list drives the item count.
 */
package com.mivoria.ui.main.cash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Subclasses only implement convert; viewType is ignored, so every row uses the same layout.
 */
public abstract class CashAdapter<T> extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * Created in the constructor and only cleared or refilled afterwards, so it never becomes
     * null.
     */
    private List<T> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only place holders are created, unless a
        // subclass overrides it.
        bindItem(((CashViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CashAdapter(Context context, int layoutResId) {
        items = new ArrayList<>();
        this.context = context;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    public abstract void convert(CashViewHolder holder, T item, int position);

    public CashViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(layoutResId, parent, false);
        return new CashViewHolder(context, v);
    }
    public void bindItem(CashViewHolder holder, int position) {
        convert(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the live backing list, so changes made through it show up only after the caller
     * notifies the adapter.
     */
    public List<T> getItems() {
        return items;
    }

    public void setItems(Collection<? extends T> itemList) {
        // Passing the adapter's own list (from getItems) would be emptied by clear before addAll,
        // so the copy is skipped and only the refresh below runs.
        if (items != itemList) {
            items.clear();
            // A null argument leaves the list empty, giving a count of 0.
            if (itemList != null) {
                items.addAll(itemList);
            }
        }
        notifyDataSetChanged();
    }
}
