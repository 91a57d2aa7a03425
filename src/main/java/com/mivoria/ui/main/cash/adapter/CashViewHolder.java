/*
 * A ViewHolder that finds child views by id and caches each result in a SparseArray, so repeated
 * lookups for a row skip findViewById.
 */
package com.mivoria.ui.main.cash.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CashViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View rootView;
    private SparseArray<View> views;

    public CashViewHolder(Context context, View root) {
        super(root);
        this.context = context;
        this.rootView = root;
        views = new SparseArray<>();
    }

    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = rootView.findViewById(resId);
            views.put(resId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment. A missing id is stored as null, so it is looked up again on the
        // next call.
        return (T) view;
    }
}
