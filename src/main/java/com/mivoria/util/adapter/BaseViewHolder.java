/*
 * Caches child views by resource id, so each id is looked up in the item view's tree only once per
 * holder. It also holds two flags that BaseRecyclerAdapter.createHolder reads to decide whether to
 * attach click and long-click listeners.
 */
package com.mivoria.util.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public  class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View rootView;
    private boolean clickable = true;
    private boolean longClickable = true;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int resId) {
        // A missing id is stored as null, and a null entry looks the same as an absent one, so the
        // tree is searched again on the next call.
        View view = views.get(resId);
        if (view == null) {
            view = rootView.findViewById(resId);
            views.put(resId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (V)view;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isLongClickable() {
        return longClickable;
    }
}
