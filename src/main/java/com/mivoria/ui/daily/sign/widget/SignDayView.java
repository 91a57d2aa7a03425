/*
 * Renders one sign-in day: a title, a row of reward views built from SignRewards, and a button
 * whose look is set by one of three show methods. Child views are found in onFinishInflate, so
 * setters must run after inflation. Button taps go to an OnSignClickListener together with this
 * view, letting one listener serve every day.
 */
package com.mivoria.ui.daily.sign.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.config.ExchangeConfig;
import com.mivoria.data.model.CurrencyRate;
import com.mivoria.data.model.LotteryItem;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.CurrencyManager;
import com.mivoria.ui.daily.sign.model.SignRewards;
import com.mivoria.util.CurrencyUnit;
import com.mivoria.util.NumberFormatter;

import app.core2.ArrayUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 签到单天.
 */
public class SignDayView extends ConstraintLayout implements View.OnClickListener {
  private final LayoutInflater inflater;
  private TextView title;
  private LinearLayout rewardContainer;
  private TextView button;
  private ImageView stateIcon;
  private View point;
  private OnSignClickListener listener;

  public SignDayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SignDayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Kept to inflate one reward row per item in createRewardView.
    inflater = LayoutInflater.from(context);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    this.title = findViewById(R.id.textView_sign_day_title);
    this.rewardContainer = findViewById(R.id.linearLayout_sign_day_reward_container);
    this.button = findViewById(R.id.textView_sign_day_button);
    this.stateIcon = findViewById(R.id.imageView_sign_day_button_state);
    this.point = findViewById(R.id.view_sign_day_button_point);
    // Only the button is registered, so taps elsewhere in the day view never reach the listener.
    button.setOnClickListener(this);
  }

  /**
   * A null result leaves createRewardView with an exchange ratio of 0.
   */
  public ExchangeConfig getNewUserAb() {
    return AbConfigManager2.getInstance().getSettings().getNewComer();
  }

  public SignDayView setTitle(String title) {
    this.title.setText(title);
    return this;
  }

  /**
   * Claimable is a pink button with the dot shown; locked uses gray without the dot; signed clears
   * the text and shows the state icon on white.
   */
  public void showClaimable() {
    button.setText(R.string.get);
    button.setBackgroundResource(R.drawable.bg_daily_pink_15);
    stateIcon.setVisibility(GONE);
    point.setVisibility(VISIBLE);
  }

  public void showLocked() {
    button.setText(R.string.get);
    button.setBackgroundResource(R.drawable.bg_daily_gray_15);
    stateIcon.setVisibility(GONE);
    point.setVisibility(GONE);
  }

  public void showSigned() {
    button.setText(null);
    button.setBackgroundResource(R.drawable.bg_daily_white_15);
    stateIcon.setVisibility(VISIBLE);
    point.setVisibility(GONE);
  }

  public SignDayView setRewards(SignRewards rewards) {
    // Old rows are removed first so repeated binding does not stack rewards; an incomplete set
    // shows nothing, and items without a first award are skipped.
    rewardContainer.removeAllViews();
    if (rewards.isComplete()) {
      for (ActivityItem item : rewards.getValues()) {
        if (item.getFirstAward() != null) {
          View view = createRewardView(rewards, item);
          rewardContainer.addView(view);
        }
      }
    }
    return this;
  }

  /**
   * Picks icon and text by the item's sequence; sequences other than 7 to 10 keep the layout's
   * defaults.
   */
  private View createRewardView(SignRewards rewards, ActivityItem item) {
    LotteryItem award = item.getFirstAward();
    View view = inflater.inflate(R.layout.item_reward_sign_day, rewardContainer, false);
    ImageView icon = view.findViewById(R.id.imageView_item_reward_icon);
    TextView title = view.findViewById(R.id.textView_item_reward_title);
    int ruleId = item.getSequence();

    ExchangeConfig exchangeConfig = getNewUserAb();
    double exchangeRatio = 0;
    if (exchangeConfig != null) {
      exchangeRatio = exchangeConfig.getExchangeRatio();
    }
    switch (ruleId) {
      case 7:
        icon.setImageResource(R.mipmap.ic_frag_amazon);
        // Sequence 7 shows the raw award content as a count.
        title.setText("x" + award.getContent());
        break;
      case 8:
        // A ratio of 0, as when no config exists, leaves icon and title unset instead of dividing
        // by zero.
        if (exchangeRatio == 0) {
          break;
        }
        double value = 0.0;
        String content = award.getContent();
        value = ArrayUtils.parseDouble(content, value);
        // The per-day amount is multiplied by the day, then converted: content 0.5 on day 4 with
        // ratio 100 gives 2.0 / 100 = 0.02, shown after the award symbol.
        double score = rewards.getDay() * value;
        double score2 = score / exchangeRatio;
        // BigDecimal.valueOf takes the printed decimal, so HALF_UP rounds a half such as 1.005 up.
        BigDecimal bd2 = BigDecimal.valueOf(score2).setScale(2, RoundingMode.HALF_UP);
        score2 = bd2.doubleValue();
        icon.setImageResource(R.mipmap.sign_score);
        // %s on a double prints Double.toString, so a rounded 0.10 shows as 0.1.
        String txt = String.format("%s%s", award.getSymbol(), score2);
        title.setText(txt);
        break;
      case 9:
        if (exchangeRatio == 0) {
          break;
        }
        value = 0.0;
        content = award.getContent();
        value = ArrayUtils.parseDouble(content, value);
        // Sequence 9 uses the amount once, not multiplied by the day.
        score = value;
        score2 = score / exchangeRatio;
        bd2 = BigDecimal.valueOf(score2);
        bd2 = bd2.setScale(2, RoundingMode.HALF_UP);
        score2 = bd2.doubleValue();
        icon.setImageResource(R.mipmap.sign_score);
        txt = String.format("%s%s", award.getSymbol(), score2);
        title.setText(txt);
        break;
      case 10:
        icon.setImageResource(CurrencyUnit.fromSymbol(award.getSymbol()).iconRes);
        // The rate may not be loaded yet; each end of the range then shows "-".
        CurrencyRate rate = CurrencyManager.getInstance().getCurrencyLiveData().getValue();
        // Shows the converted amounts of 1.0 and 10.0 as a range.
        title.setText(String.format("%s~%s",
            rate != null ? NumberFormatter.formatNumber(rate.convertAmount(1.0)) : "-",
            rate != null ? NumberFormatter.formatNumber(rate.convertAmount(10.0)) : "-"));
        break;
      default:
        break;
    }
    return view;
  }

  public SignDayView setOnSignClickListener(OnSignClickListener listener) {
    this.listener = listener;
    return this;
  }

  @Override
  public void onClick(View v) {
    if (listener != null) {
      // Passes this view so the listener can tell which day was tapped.
      listener.onSignClick(this);
    }
  }

  public interface OnSignClickListener {
    void onSignClick(SignDayView signDayView);
  }
}
