/*
 * Binds CollectionDialog's annotated fields for ButterKnife. The constructor looks up each
 * required view in the inflated layout, checks its type and stores it in the dialog. The close and
 * OK views also receive debouncing click listeners that both call the dialog's onClick, which
 * tells the two apart by id. Those two views are kept so that unbind can detach their listeners.
 * unbind clears every field and listener, and a second call throws.
 */
package com.mivoria.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import scratch.spin.raffle.luckyone.win.R;

public class CollectionDialog_ViewBinding implements Unbinder {
    private CollectionDialog target;

    private View closeView;
    private View okView;

    public CollectionDialog_ViewBinding(CollectionDialog target, View source) {
        this.target = target;

        // The lookup throws with this description, naming the field, if the id is missing from the
        // layout or has the wrong view type.
        target.mItemImgView = Utils.findRequiredViewAsType(source, R.id.imageView_collectionDlg_img, "field 'mItemImgView'", ImageView.class);
        target.mItemTitleView = Utils.findRequiredViewAsType(source, R.id.textView_collectionDlg_title, "field 'mItemTitleView'", TextView.class);
        target.mItemIconView = Utils.findRequiredViewAsType(source, R.id.imageView_collectionDlg_icon, "field 'mItemIconView'", ImageView.class);
        target.mItemProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_collectionDlg, "field 'mItemProgressBar'", ProgressBar.class);
        target.mItemProgressTv = Utils.findRequiredViewAsType(source, R.id.textView_collectionDlg_progress, "field 'mItemProgressTv'", TextView.class);
        // The close view is looked up once and serves as both a field and a click target; castView
        // then checks its type separately.
        View view = Utils.findRequiredView(source, R.id.reward_close, "field 'mClose' and method 'onClick'");
        target.mClose = Utils.castView(view, R.id.reward_close, "field 'mClose'", ImageButton.class);
        closeView = view;
        // The debouncing listener filters rapid repeat clicks, so a double tap does not run
        // onClick, and with it the listener report and dismiss, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.reward_ok, "field 'mBtn' and method 'onClick'");
        target.mBtn = Utils.castView(view, R.id.reward_ok, "field 'mBtn'", Button.class);
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTitleIcon = Utils.findRequiredViewAsType(source, R.id.pic, "field 'mTitleIcon'", ImageView.class);
        target.light = Utils.findRequiredViewAsType(source, R.id.reward_light, "field 'light'", ImageView.class);
        target.mTitleAddCount = Utils.findRequiredViewAsType(source, R.id.number, "field 'mTitleAddCount'", TextView.class);
    }

    @Override
    public void unbind() {
        CollectionDialog target = this.target;
        // Nulling target below turns this check into a one-time guard against repeated unbinding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mItemImgView = null;
        target.mItemTitleView = null;
        target.mItemIconView = null;
        target.mItemProgressBar = null;
        target.mItemProgressTv = null;
        target.mClose = null;
        target.mBtn = null;
        target.mTitleIcon = null;
        target.light = null;
        target.mTitleAddCount = null;

        // Removing the listeners drops their anonymous-class references to the dialog, so the
        // views no longer keep it reachable.
        closeView.setOnClickListener(null);
        closeView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
