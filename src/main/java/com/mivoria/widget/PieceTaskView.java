/*
 * Card for a piece-collecting task: image, title, badge, a progress bar with "current/total" text,
 * and a redeem button. The constructor inflates its own layout into itself. setProgress drives the
 * bar and, through refreshButton, the button background. isComplete reads back the bar's own max
 * and progress, and the click callback fires only when that check passes.
 */
package com.mivoria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;
import com.mivoria.util.GlideUtil;

import scratch.spin.raffle.luckyone.win.R;

public class PieceTaskView extends ConstraintLayout
{
    private ImageView iconView;
    private ImageView badgeIcon;
    private TextView titleText;

    private ProgressBar progressBar;
    private TextView progressText;
    private TextView actionButton;

    public PieceTaskView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PieceTaskView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_piece_task, this, true);
        iconView = rootView.findViewById(R.id.imageView_pieceTask_img);
        titleText = rootView.findViewById(R.id.textView_pieceTask_title);
        badgeIcon = rootView.findViewById(R.id.imageView_pieceTask_icon);
        progressBar = rootView.findViewById(R.id.view_pieceTask_progress);
        progressText = rootView.findViewById(R.id.textView_pieceTask_progress);
        actionButton = rootView.findViewById(R.id.textView_pieceTask_btn);
    }

    public PieceTaskView setImageUrl(String url)
    {
        GlideUtil.with(getContext()).load(url).into(iconView);
        return this;
    }

    public PieceTaskView setTitle(String title)
    {
        titleText.setText(title);
        return this;
    }

    public PieceTaskView setBadgeRes(int drawableRes)
    {
        badgeIcon.setImageResource(drawableRes);
        return this;
    }

    public PieceTaskView setProgress(int currentStep, int totalStep)
    {
        // Max is set before progress because ProgressBar clamps progress to its max; in the
        // reverse order, 5/5 after an old max of 3 would store a progress of 3.
        progressBar.setMax(totalStep);
        progressBar.setProgress(currentStep);
        progressText.setText(currentStep+"/"+totalStep);
        refreshButton();
        return this;
    }

    private void refreshButton()
    {
        // Both branches set the same text; only the background differs between ready and not
        // ready.
        if(isComplete())
        {
            actionButton.setText(R.string.redeem);
            actionButton.setBackgroundResource(R.mipmap.reward_ok);
        }
        else
        {
            actionButton.setText(R.string.redeem);
            actionButton.setBackgroundResource(R.mipmap.reward_no);
        }
    }

    public boolean isComplete()
    {
        // A max of 0 never counts as complete, so 0/0 leaves the button inactive; progress cannot
        // exceed max because the bar clamps it.
        return progressBar.getMax()>0 && progressBar.getProgress() == progressBar.getMax();
    }

    public void setButtonClick(Callback<PieceTaskView> buttonCallback)
    {
        actionButton.setOnClickListener(v -> onButtonClicked(buttonCallback, v));
    }

    private void onButtonClicked(Callback buttonCallback, View button)
    {
        // Taps before completion are ignored, and the listener stays set for later taps.
        if(isComplete())
            CallbackUtil.call(buttonCallback, this);
    }

}
