/*
 * Feeds a RecyclerView an endless strip of image resources. It reports Integer.MAX_VALUE items and
 * maps each adapter position back onto the list by modulo, so scrolling never reaches an end. Only
 * one kind of holder, with a single ImageView, is ever created.
 */
package com.mivoria.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

public class ImageCarouselAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Integer> items;

    public ImageCarouselAdapter(Context context, List<Integer> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createItemHolder(parent, i);
    }

    public ImageViewHolder createItemHolder(ViewGroup parent, int i) {
        // Inflating with a null root leaves the view without layout params, so they are set by
        // hand: -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        View view = View.inflate(context, R.layout.item_scroll_v2, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(RelativeLayout.RIGHT_OF);
        view.setLayoutParams(params);
        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((ImageViewHolder) holder, i);
    }

    public void bindItem(ImageViewHolder holder, int position) {
        if (items != null && items.size() > 0) {
            // Wraps the virtual position onto the real list; with 3 images, position 7 shows index
            // 1. A null or empty list leaves a recycled holder showing its old image.
            int pos = position % items.size();
            Integer t = items.get(pos);
            holder.icon.setImageResource(t);
        }
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_ico);
        }
    }
}
