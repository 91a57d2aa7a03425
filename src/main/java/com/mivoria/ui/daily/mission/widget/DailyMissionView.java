/*
 * Mission row laid out in XML whose children are bound in onFinishInflate. Callers fill in the
 * title, progress and reward, then pick one of three button states: get, go or claimed. Each state
 * sets the button text and background and toggles a state image and a dot. A tap on the button is
 * forwarded to a single OnMissionClickListener, which receives the row itself.
 */
package com.mivoria.ui.daily.mission.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 每日任务
 */
public class DailyMissionView extends ConstraintLayout implements View.OnClickListener {

  /**
   * Stays null until set, and clicks are dropped while it is null.
   */
  private OnMissionClickListener listener;
  //任务标题
  private TextView titleText;
  //进度条
  private ProgressBar progressBar;
  //进度文字
  private TextView progressText;
  //奖励icon
  private ImageView icon;
  private TextView rewardText;
  //去领取/领取按钮
  private TextView button;
  private ImageView buttonState;
  //是否未领取小圆点
  private View point;

  public DailyMissionView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Nothing is inflated here. The child fields stay null until onFinishInflate, so the setters and
   * state methods need inflation to have finished.
   */
  public DailyMissionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    titleText = findViewById(R.id.textView_dailyMission_title);
    progressBar = findViewById(R.id.progressbar_dailyMission);
    progressText = findViewById(R.id.textView_dailyMission_progress);
    icon = findViewById(R.id.imageView_dailyMission_icon);
    rewardText = findViewById(R.id.textView_dailyMission_reward_val);
    button = findViewById(R.id.textView_dailyMission_button);
    buttonState = findViewById(R.id.imageView_dailyMission_button_state);
    point = findViewById(R.id.view_dailyMission_button_point);

    // Only the button forwards clicks; a tap elsewhere on the row does nothing.
    button.setOnClickListener(this);
  }

  public DailyMissionView setTitle(String t) {
    titleText.setText(t);
    return this;
  }

  /**
   * Max is set before progress because ProgressBar clamps progress to the current max. Unlike the
   * other views, no button state is derived from these values.
   */
  public DailyMissionView setProgress(int progress, int goal) {
    progressBar.setMax(goal);
    progressBar.setProgress(progress);
    progressText.setText(progress + "/" + goal);
    return this;
  }

  /**
   * A null icon keeps whatever image was shown before; the reward text is always replaced.
   */
  public DailyMissionView setReward(Integer iconResId, String reward) {
    if (iconResId != null) {
      icon.setImageResource(iconResId);
    }
    rewardText.setText(reward);

    return this;
  }

  //去领取
  public void showGetState() {
    // Get state: pink background with the dot shown.
    button.setText(R.string.get);
    button.setBackgroundResource(R.drawable.bg_daily_pink_15);
    buttonState.setVisibility(GONE);
    point.setVisibility(VISIBLE);
  }

  //去按钮
  public void showGoState() {
    // Go state: green background with both the state image and the dot hidden.
    button.setText(R.string.go);
    button.setBackgroundResource(R.drawable.bg_daily_green_15);
    buttonState.setVisibility(GONE);
    point.setVisibility(GONE);
  }

  //已领取
  public void showClaimedState() {
    // Claimed state: the text is cleared and the state image takes the button's place, with the
    // dot hidden.
    button.setText(null);
    button.setBackgroundResource(R.drawable.bg_daily_white_15);
    buttonState.setVisibility(VISIBLE);
    point.setVisibility(GONE);
  }

  /**
   * Replaces any previous listener and returns this for chaining.
   */
  public DailyMissionView setOnMissionClickListener(OnMissionClickListener l) {
    listener = l;
    return this;
  }

  @Override
  public void onClick(View v) {
    if (listener != null) {
      listener.onMissionClick(this);
    }
  }

  public interface OnMissionClickListener {

    void onMissionClick(DailyMissionView view);
  }
}
