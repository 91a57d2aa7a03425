/*
 * Horizontal, effectively endless reel of multiplier labels that is scrolled after a reward is
 * added and reports when scrolling comes to rest. setDoubleList appends the multiplier values, and
 * addReward appends one more and smooth-scrolls to a position derived from the new item count. The
 * scroll listener then calls the complete callback when the reel goes idle. The adapter claims
 * Integer.MAX_VALUE rows and maps each row onto the stored list, keeping the first three slots
 * special.
 */
package com.mivoria.ui.main.chess.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core2.ArrayUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import com.mivoria.widget.ScrollSpeedLinearLayoutManger;

import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

public class DoubleSelectView extends FrameLayout {


    private RecyclerView recyclerView;
    private SelectAdapter adapter;
    /**
     * May be null, since CallbackUtil.call is given it unchecked; it is called on every return to
     * the idle scroll state, not only after addReward.
     */
    private Callback<Void> completeCallback;

    public DoubleSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_double_select, this, true);

        recyclerView = findViewById(R.id.recyclerView_doubleRewardSelect);
        ScrollSpeedLinearLayoutManger layoutManager = new ScrollSpeedLinearLayoutManger(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setNormalSpeed();
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectAdapter(getContext());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Any scroll that settles fires this, including a user drag or fling, not only
                    // the scroll started by addReward.
                    CallbackUtil.call(completeCallback);
                }
            }
        });
    }

    public void setCompleteCallback(Callback<Void> completeCallback) {
        this.completeCallback = completeCallback;
    }

    public void setDoubleList(List<String> doubleList) {
        // Null or empty lists are ignored; otherwise values are appended after anything already
        // held.
        if (!ArrayUtils.isEmpty(doubleList)) {
            adapter.addItems(doubleList);
        }
    }

    public void addReward(String reward) {
        adapter.addItem(reward);
        int oneTurnCount = adapter.size();
        // The expression reduces to 3n - 2 with n counting the items including the new one; for n
        // = 5 the target is row 13, which onBindViewHolder fills from items[(13 - 1) % 5], that is
        // items[2].
        int pos = oneTurnCount - 1 + 1 + oneTurnCount * 2 - 2;
        // smoothScrollToPosition scrolls only until that row becomes visible, so where it ends up
        // on screen depends on the scroll direction.
        recyclerView.smoothScrollToPosition(pos);
    }

    /**
     * Backing list that only grows; rows are produced on demand from it by position arithmetic
     * rather than one row per item.
     */
    private static class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> items;
        private final LayoutInflater inflater;

        SelectAdapter(Context context) {
            this.items = new ArrayList<>();
            inflater =  LayoutInflater.from(context);
        }

        void addItems(List<String> items) {
            this.items.addAll(items);
        }

        void addItem(String item) {
            this.items.add(item);
        }

        int size() {
            return ArrayUtils.size(items);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_double_reward, parent,false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; nothing
            // is cached and the text view is looked up again on each bind.
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Before any items arrive, rows keep whatever text the inflated layout carries.
            if (ArrayUtils.isEmpty(items)) {
                return;
            }
            String value;
            // Rows 0 and 1 show items[0] and items[1], falling back to ArrayUtils.getDefaultItem
            // when the list is shorter than that.
            if (position < 2) {
                value = ArrayUtils.getOrDefault(items, position, ArrayUtils.getDefaultItem(items));
            } else if (position == 2) {
                // Row 2 always shows "?" whatever the list holds.
                value = "?";
            } else {
                // From row 3 the list repeats with an offset of one; with 5 items row 3 shows
                // items[2], row 5 shows items[4] and row 6 wraps back to items[0].
                int realPos = (position - 1) % items.size();
                value = items.get(realPos);
            }

            ((TextView)holder.itemView.findViewById(R.id.textView_item_double_reward))
                    .setText("x" + value);
        }

        @Override
        public int getItemCount() {
            // The very large count lets scrolling continue far past the list's real length, with
            // the modulo in onBindViewHolder supplying a value for every row.
            return Integer.MAX_VALUE;
        }
    }
}
