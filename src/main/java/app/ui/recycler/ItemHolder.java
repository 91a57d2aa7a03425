package app.ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder that tells ItemAdapter whether to attach click handlers.
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    /**
     * Both flags start true, so ItemAdapter attaches both listeners by default.
     */
    private boolean clickable = true;
    private boolean longClickable = true;

    public ItemHolder(View itemView) {
        super(itemView);
    }

    public final <T extends View> T getItemView() {
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // result is used.
        return (T) itemView;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isLongClickable() {
        return longClickable;
    }
}
