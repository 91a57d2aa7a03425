/*
 * RecyclerView adapter backed by its own copy of the items. Holders are created through
 * createItemHolder, which takes the context and inflater from the first parent it sees. It then
 * attaches one shared click listener and one shared long-click listener, and maps each item view
 * to its holder. A click looks up the holder, checks its adapter position is in range, and passes
 * it to onItemClick or onItemLongClick. These forward to the optional listeners with the attached
 * RecyclerView as parent. Binding runs onBindItem and then the onItemBound hook.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class ItemAdapter<Item> extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Null until attached and again after detach, so listeners may receive a null parent.
     */
    private RecyclerView recyclerView;
    private final ArrayList<Item> items = new ArrayList<Item>();

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Lets one shared listener find the holder for the clicked view. Entries are only added, never
     * removed.
     */
    private Map<View, ItemHolder> clickHolders = new HashMap<View, ItemHolder>();
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemHolder viewHolder = clickHolders.get(v);
            if (viewHolder != null) {
                int position = viewHolder.getAdapterPosition();
                // getAdapterPosition is -1 while the holder's position is pending, so clicks
                // during layout changes are ignored.
                if (position >= 0 && position < getItemCount()) {
                    onItemClick(viewHolder, v, position);
                }
            }
        }
    };

    private Map<View, ItemHolder> longClickHolders = new HashMap<View, ItemHolder>();
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ItemHolder viewHolder = longClickHolders.get(v);
            if (viewHolder != null) {
                int position = viewHolder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    // Returns the listener's answer. Without a matching holder or a valid position
                    // it returns false, so the long press is not consumed.
                    return onItemLongClick(viewHolder, v, position);
                }
            }
            return false;
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(((ItemHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Captured once, from the first parent, and reused for all later holders.
        if (context == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        ItemHolder itemHolder = onCreateItemHolder(this.context, this.inflater, parent, viewType);
        attachListeners(itemHolder);
        return itemHolder;
    }

    public final void bindViewHolder(ItemHolder holder, int position) {
        // The item and its view type are looked up by position and passed in, so subclasses don't
        // fetch them again.
        this.onBindItem(holder, position, this.getItem(position), this.getItemViewType(position));
        this.onItemBound(holder, position);
    }

    private void attachListeners(ItemHolder holder) {
        // Roots that are list or pager containers get no item listeners, leaving touch handling to
        // their own children.
        if (holder.itemView instanceof AdapterView
                || holder.itemView instanceof RecyclerView
                || holder.itemView instanceof ViewPager) {
            return;
        }

        if (holder.isClickable()) {
            holder.itemView.setOnClickListener(clickListener);
            clickHolders.put(holder.itemView, holder);
        }
        if (holder.isLongClickable()) {
            holder.itemView.setOnLongClickListener(longClickListener);
            longClickHolders.put(holder.itemView, holder);
        }
    }

    protected void onItemClick(ItemHolder holder, View itemView, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(recyclerView, itemView, position);
        }
    }

    protected boolean onItemLongClick(ItemHolder holder, View itemView, int position) {
        if (itemLongClickListener != null) {
            return itemLongClickListener.onItemLongClick(recyclerView, itemView, position);
        }
        return false;
    }

    /**
     * 把数据设置成指定的列表，传入null时清空数据
     * @param list 新的数据
     */
    public void setItems(Collection<? extends Item> list) {
        // Passing the internal list itself skips the copy, because clearing first would empty the
        // source. Null just clears.
        if (items != list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
        }
        // Called even when nothing changed, so the whole list is always redrawn.
        notifyDataSetChanged();
    }

    public Item getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to getItemCount() - 1.
        return items.get(position);
    }

    protected abstract ItemHolder onCreateItemHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void onBindItem(ItemHolder holder, int position, Item item, int viewType);

    /**
     * 当item已经绑定数据以后执行
     */
    protected void onItemBound(ItemHolder holder, int position) {
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewGroup parent, View view, int position);
    }
}
