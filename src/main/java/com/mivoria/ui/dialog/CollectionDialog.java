/*
 * Shows one collected item in a full-screen dialog that cannot be cancelled, using a CollectParam
 * passed through the fragment arguments. newInstance stores the param under "good_bean", and
 * onCreate reads it back, dismissing when it is absent. ButterKnife binds the views in
 * onCreateView; onViewCreated then fills the added-count header, the image loaded through
 * GlideUtil, the title, the type icon and the progress bar. Close and OK clicks report mode 1 or 2
 * to the listener and then dismiss. A light image spins from onResume until the lifecycle falls
 * below STARTED or the view is destroyed.
 */
package com.mivoria.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.ui.main.collection.bean.CollectParam;
import com.mivoria.ui.main.collection.support.IconMapper;
import com.mivoria.util.GlideUtil;

import scratch.spin.raffle.luckyone.win.R;

public class CollectionDialog extends FullscreenDialogFragment {

    @BindView(R.id.imageView_collectionDlg_img) ImageView mItemImgView;
    @BindView(R.id.textView_collectionDlg_title) TextView mItemTitleView;
    @BindView(R.id.imageView_collectionDlg_icon) ImageView mItemIconView;
    @BindView(R.id.progressBar_collectionDlg) ProgressBar mItemProgressBar;
    @BindView(R.id.textView_collectionDlg_progress) TextView mItemProgressTv;
    @BindView(R.id.reward_close) ImageButton mClose;
    @BindView(R.id.reward_ok) Button mBtn;
    @BindView(R.id.pic) ImageView mTitleIcon;
    @BindView(R.id.number) TextView mTitleAddCount;

    @BindView(R.id.reward_light) ImageView light;
    /**
     * Defaulting to a no-op means onClick can call the listener without a null check; setListener
     * keeps this default when it is given null.
     */
    private OnRewardClickListener listener = CollectionDialog::onDefaultClick;
    private CollectParam collectParam;

    public static CollectionDialog newInstance(CollectParam collectParam) {
        CollectionDialog dialog = new CollectionDialog();
        // A freshly constructed fragment has no arguments, so this starts from an empty Bundle.
        Bundle bundle = dialog.getArgumentsOrEmpty();
        bundle.putParcelable("good_bean", collectParam);
        dialog.setArguments(bundle);
        return dialog;
    }

    private Bundle getArgumentsOrEmpty() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than a constructor field lets the param survive
        // fragment recreation, because the framework restores arguments.
        collectParam = getArgumentsOrEmpty().getParcelable("good_bean");
        if (collectParam == null) {
            LogUtils.i("CollectionDialog", ": 没有数据");
            // onViewCreated also returns early when the param is null, so no view is filled from
            // the missing data.
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_piece, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (collectParam == null) {
            return;
        }

        // The same IconMapper lookup on the param's type supplies both the header icon and the
        // item icon.
        mTitleIcon.setBackgroundResource(IconMapper.getIcon(collectParam.getType()));
        mTitleAddCount.setText("x " + collectParam.getAddCount());

        GlideUtil.with(view.getContext())
                .load(collectParam.getImageUrl())
                .into(mItemImgView);
        mItemTitleView.setText(collectParam.getTitle());
        mItemIconView.setImageResource(IconMapper.getIcon(collectParam.getType()));

        // The max is set before the progress because a progress above the old max would be
        // clamped; for progress 7 of total 10, the text reads "7/10".
        mItemProgressBar.setMax(collectParam.getTotal());
        mItemProgressBar.setProgress(collectParam.getProgress());
        mItemProgressTv.setText(collectParam.getProgress() + "/" + collectParam.getTotal());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loop stops once the dialog falls below STARTED, so each resume starts it again.
        startLightRotation();
    }

    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.reward_close) {
            // Mode 1 means the close icon and mode 2 the OK button; a click on any other id
            // reports nothing but still dismisses.
            listener.onClick(1);
        } else if (view.getId() == R.id.reward_ok) {
            listener.onClick(2);
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the current turn, and a cancelled animation does not run its end
        // action, so the loop cannot reschedule itself onto an unbound view.
        light.animate().cancel();
        super.onDestroyView();
    }

    // Rotates the light one full turn and restarts itself while the dialog is at least started.
    private void startLightRotation() {
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        CollectionDialog self = this;
        light.animate()
                .withEndAction(self::startLightRotation)
                .rotationBy(360.0f)
                .setInterpolator(new LinearInterpolator())
                .setDuration(5000L)
                .start();
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public CollectionDialog setListener(OnRewardClickListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        return this;
    }

    private static void onDefaultClick(int type) {
    }

    public interface OnRewardClickListener {
        void onClick(int mode);
    }
}
