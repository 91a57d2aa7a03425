/*
 * Base ViewPager adapter that builds each page once through the subclass's createItemView, caches
 * it by position and uses the view itself as the page key. Context, inflater and cache are taken
 * lazily from the first container passed to instantiateItem. Pages are never removed from the
 * container, so a cached view is handed back later without being added again.
 */
package com.mivoria.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.core2.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;

public abstract class ItemPagerAdapter<Item> extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private SparseArray<View> viewCache; // 页面视图缓存

    private boolean alwaysRefresh = true;
    private final ArrayList<Item> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (null == context) {
            context = container.getContext();
        }
        if (null == inflater) {
            inflater = LayoutInflater.from(container.getContext());
        }
        if (null == viewCache) {
            viewCache = new SparseArray<>(getCount());
        }
        View pageView = viewCache.get(position);
        if (null == pageView) {
            final Item item = getItem(position);
            pageView = createItemView(context, inflater, container, position, item);
            viewCache.put(position, pageView);
            container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return pageView;
    }

    /**
     * Leaves the page attached and cached, which is what lets instantiateItem return the same view
     * later.
     */
    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged rebuild every page. The cache then
        // supplies the existing views, and only new positions get fresh ones.
        return alwaysRefresh ? POSITION_NONE : super.getItemPosition(object);
    }

    public boolean addItems(final Item... items) {
        // Items can only be appended, so the positions of cached pages stay valid. When nothing
        // was added it returns false without notifying.
        if (!ArrayUtils.isEmpty(items) && Collections.addAll(this.items, items)) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    protected abstract View createItemView(Context context, LayoutInflater inflater,
                                           ViewGroup parent, int position, Item item);
}
