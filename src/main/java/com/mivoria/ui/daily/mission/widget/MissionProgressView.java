/*
 * Mission progress bar with a clickable box image. updateProgress stores the values and, when the
 * bar is full, has Glide load an animated opening image into the box, with a static open image if
 * loading fails. The text labels are set separately and are never derived from the bar. The click
 * callback fires only when complete. Incomplete progress leaves whatever image was shown before,
 * so showClosedState is the only way the box returns to the closed picture.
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
import com.bumptech.glide.RequestBuilder;
import com.mivoria.util.LuckyLog;
import com.mivoria.widget.StokeTextView;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 任务进度条(大的Missions任务界面中)
 * 进度完成时按钮播放开启动画
 */
public class MissionProgressView extends ConstraintLayout {

  private final ProgressBar progressBar;
  private final StokeTextView progressText;
  private final ImageView backgroundIcon;
  private final TextView valueText;

  public MissionProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MissionProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.view_progress_mission, this, true);
    progressBar = view.findViewById(R.id.progressBar_cash_out);
    progressText = view.findViewById(R.id.textView_cash_out_progress);
    backgroundIcon = view.findViewById(R.id.imageView_cast_out_bg);
    valueText = view.findViewById(R.id.textView_cast_out_val);
  }


  /**
   * Max is set before progress to avoid clamping. For example, (10, 10) starts the opening
   * animation, while (4, 10) leaves the box image unchanged.
   */
  public void updateProgress(int curVal, int maxVal) {
    LuckyLog.debug("MissionProgressView",
        String.format("curVal: %s, maxVal: %s", curVal, maxVal));
    progressBar.setMax(maxVal);
    progressBar.setProgress(curVal);

    playOpenAnimation();
  }

  public void setCurrentProgressText(String currentProgress) {
    LuckyLog.debug("MissionProgressView",
        String.format("setCurrentProgressText [currentProgress]: %s", currentProgress));
    // The current-value label is written to the stroked progress text.
    progressText.setText(currentProgress);
  }

  public void setMaxProgressText(String maxProgress) {
    LuckyLog.debug("MissionProgressView",
        String.format("setMaxProgressText [maxProgress]: %s", maxProgress));
    // The max label goes to the value text beside the box, not to the progress text.
    valueText.setText(maxProgress);
  }


  public boolean isComplete() {
    // A max of 0 is never complete; progress beyond max is clamped, so it counts as complete.
    return progressBar.getMax() > 0 && progressBar.getProgress() == progressBar.getMax();
  }

  public void setupButtonClick(Callback<MissionProgressView> callback) {
    // The listener sits on the box image itself. Taps while incomplete are ignored, and each call
    // replaces the previous listener.
    backgroundIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isComplete()) {
          CallbackUtil.call(callback, MissionProgressView.this);
        }
      }
    });
  }

  public void playOpenAnimation() {
    boolean progressCompleted = isComplete();
    // The resource id is boxed so Glide loads it as a resource, which lets it decode an animated
    // image. Each call starts a new load, and an incomplete bar makes this a no-op.
    if (progressCompleted) {
      ((RequestBuilder) Glide.with(backgroundIcon.getContext())
          .load(Integer.valueOf(R.mipmap.cash_out_open_anmi))
          .error(R.mipmap.cash_out_open))
          .into(backgroundIcon);
    }

  }

  public void showClosedState() {
    // Sets the closed image directly on the box without going through Glide.
    backgroundIcon.setImageResource(R.mipmap.cash_out_close);
  }


}
