/*
 * Connects SignFragment's view fields and click methods to an inflated view, and releases them on
 * unbind. The constructor first looks up every required view, then attaches debounced click
 * listeners to the two optional views when the layout contains them. unbind may run only once; it
 * clears the fragment's fields and detaches the listeners it set.
 */
package com.mivoria.ui.daily.sign;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoria.ui.daily.mission.widget.AmazonTaskView;

import scratch.spin.raffle.luckyone.win.R;

public class SignFragment_ViewBinding implements Unbinder {
    private SignFragment target;

    private View closeView;

    private View amazonContainerView;

    public SignFragment_ViewBinding(final SignFragment target, View source) {
        this.target = target;

        // Required lookups fail with an exception naming the field if the id is absent from the
        // layout, instead of leaving a null field.
        target.mSignTipPoint = Utils.findRequiredView(source, R.id.view_daily_reward_point, "field 'mSignTipPoint'");
        target.mMissionTipPoint = Utils.findRequiredView(source, R.id.view_daily_mission_point, "field 'mMissionTipPoint'");
        target.mAmazonGroup = Utils.findRequiredViewAsType(source, R.id.group_signFrag_amazon, "field 'mAmazonGroup'", Group.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.textView_sign_title, "field 'mTitleTextView'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_signFrag, "field 'mRecyclerView'", RecyclerView.class);
        target.mScrollBar = Utils.findRequiredView(source, R.id.view_signFrag_scrollbar, "field 'mScrollBar'");
        target.mAmazonTaskView = Utils.findRequiredViewAsType(source, R.id.amazonTaskView_amazonTask, "field 'mAmazonTaskView'", AmazonTaskView.class);
        // This is an optional lookup: a layout without this id simply gets no close handler, which
        // matches @Optional on onButtonClick.
        View closeView =source.findViewById(R.id.close);
        if (closeView != null){
            this.closeView = closeView;
            // The debouncing listener drops a click that arrives right after one has already been
            // handled, so a double tap does not dismiss twice.
            closeView.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View clickView) {
                    target.onButtonClick();;
                }
            });
        }
        View amazonContainerView =source.findViewById(R.id.frameLayout_signFrag_amazon_container);
        if (amazonContainerView != null){
            this.amazonContainerView = amazonContainerView;
            amazonContainerView.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View clickView) {
                    target.onAmazonPieceRewardClick();;
                }
            });
        }
    }

    @Override
    public void unbind() {
        SignFragment target = this.target;
        // A second unbind call throws, because target was cleared on the first.
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

       // Clearing the fields releases the fragment's references to views that are being destroyed.
       target.mSignTipPoint = null;
       target.mMissionTipPoint = null;
       target.mAmazonGroup = null;
       target.mTitleTextView = null;
       target.mRecyclerView = null;
       target.mScrollBar = null;
       target.mAmazonTaskView = null;

        // The listeners are removed because the anonymous listeners capture target and would
        // otherwise keep the fragment reachable from the views.
        if (this.closeView != null){
            this.closeView.setOnClickListener((View.OnClickListener) null);
            this.closeView =null;
        }
        if (this.amazonContainerView != null){
            this.amazonContainerView.setOnClickListener((View.OnClickListener) null);
            this.amazonContainerView =null;
        }
    }
}
