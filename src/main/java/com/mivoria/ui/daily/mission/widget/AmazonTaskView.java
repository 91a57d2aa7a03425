/*
 * Self-inflating row that shows an image loaded from a URL, a title, an icon, a progress bar with
 * "progress/goal" text, and a redeem button. Completion is read back from the progress bar itself:
 * progress equal to a positive max. That value drives both the button background and whether the
 * click callback fires. Progress must go through updateProgress for the button to follow
 * completion.
 */
package com.mivoria.ui.daily.mission.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 亚马逊任务的视图
 * 按钮：集齐时为绿色按钮，否则为灰色按钮
 */
public class AmazonTaskView extends ConstraintLayout {

  private final ImageView image;
  private final TextView title;
  private final ImageView icon;
  private final ProgressBar progressBar;
  private final TextView progressText;
  private final TextView button;

  /**
   * The XML constructor delegates with a defStyleAttr of 0.
   */
  public AmazonTaskView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AmazonTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater inflater = LayoutInflater.from(context);
    // With attachToRoot true, the returned view is this layout, so each lookup searches this
    // view's own subtree.
    View view = inflater.inflate(R.layout.view_amazon_task, this, true);
    image = view.findViewById(R.id.imageView_amazonTask_img);
    title = view.findViewById(R.id.textView_amazonTask_title);
    icon = view.findViewById(R.id.imageView_amazonTask_icon);
    progressBar = view.findViewById(R.id.view_amazonTask_progress);
    progressText = view.findViewById(R.id.textView_amazonTask_progress);
    button = view.findViewById(R.id.textView_amazonTask_btn);
  }

  public AmazonTaskView loadImage(String imageUrl) {
    Glide.with(getContext())
        .load(imageUrl)
        .into(image);
    return this;
  }

  public AmazonTaskView setTitle(String t) {
    title.setText(t);
    return this;
  }

  public AmazonTaskView setIcon(int iconId) {
    icon.setImageResource(iconId);
    return this;
  }

  /**
   * Max is set before progress because ProgressBar clamps progress to the current max; setting 5
   * first while max is still 3 would store 3. For example, 3/5 gives the gray button and 5/5 gives
   * the green one.
   */
  public AmazonTaskView updateProgress(int progress, int goal) {
    progressBar.setMax(goal);
    progressBar.setProgress(progress);
    progressText.setText(progress + "/" + goal);
    // update progress state
    updateButton();
    return this;
  }

  private void updateButton() {
    if (isComplete()) {
      button.setText(R.string.redeem);
      button.setBackgroundResource(R.drawable.bg_daily_green_15);
    } else {
      button.setText(R.string.redeem);
      button.setBackgroundResource(R.drawable.bg_daily_gray_15);
    }
  }

  /**
   * A goal of 0 counts as incomplete. Progress above the goal is clamped by ProgressBar, so
   * updateProgress(7, 5) reads as complete.
   */
  public boolean isComplete() {
    return progressBar.getMax() > 0 && progressBar.getProgress() == progressBar.getMax();
  }

  /**
   * Clicks while incomplete are ignored. Each call replaces the button's previous listener.
   */
  public void setButtonClick(Callback<AmazonTaskView> callback) {
    button.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isComplete()) {
          CallbackUtil.call(callback, AmazonTaskView.this);
        }
      }
    });
  }


}
