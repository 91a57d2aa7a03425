/*
 * A button row that inflates an icon and a countdown text and keeps one of three states: can-roll,
 * ad-reward or countdown. startCountDown disables the button until the countdown view reports
 * completion, which re-enables it in the can-roll state. showRollCount and setAdRewardCount change
 * the label, icon visibility and state but not the enabled flag. Outside the countdown, presses
 * swap the background and nudge the children down 4dp. A click clears first play and, unless a
 * countdown is running, calls the roll callback.
 */
package com.mivoria.ui.main.chess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.bd.commerce.util.DrawUtils;
import com.mivoria.data.firstplay.FirstPlayUtil;
import com.mivoria.widget.CountDownTextView;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;
import scratch.spin.raffle.luckyone.win.R;

public class DiceRollButton extends LinearLayout implements View.OnClickListener {

    public DiceRollButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiceRollButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_dice_roll_button, this, true);
        iconView = (ImageView) findViewById(R.id.imageView_diceRollBtn);
        countDownView = (CountDownTextView) findViewById(R.id.countDownTextView_diceRollBtn);
        // Completion is the only place here that turns the view back on after startCountDown
        // disabled it.
        countDownView.setCompleteCallback(DiceRollButton.this::onCountDownComplete);
        setOnClickListener(this);
        rollState = STATE_CAN_ROLL;
    }

    private void onCountDownComplete(CountDownTextView view) {
        rollState = STATE_CAN_ROLL;
        setEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During the countdown the press effect is skipped, and the view is also disabled at that
        // time.
        if (rollState != STATE_COUNT_DOWN) {
            boolean isDown = event.getAction() == MotionEvent.ACTION_DOWN;
            boolean isUp = event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL;

            if (isDown || isUp) {
                for (int i = 0; i < getChildCount(); i++) {
                    View childView = getChildAt(i);
                    MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
                    if (isDown) {
                        setBackgroundResource(R.drawable.ic_dice_btn_press);
                        // Down adds 4dp and up or cancel subtracts it, so margins return to their
                        // start only when each down is paired with an up or cancel.
                        params.topMargin += DrawUtils.dip2px(4.0f);
                    } else {
                        setBackgroundResource(R.drawable.ic_dice_btn_normal);
                        params.topMargin -= DrawUtils.dip2px(4.0f);
                    }
                    childView.setLayoutParams(params);
                }
            }
        }

        // super still performs normal click detection, so onClick fires through the usual path.
        return super.onTouchEvent(event);
    }

    public void startCountDown(long time) {
        rollState = STATE_COUNT_DOWN;
        setEnabled(false);
        // The icon is hidden while the countdown text shows the remaining time.
        iconView.setVisibility(GONE);

        countDownView.start(time);
    }

    public void showRollCount(int min, int max) {
        rollState = STATE_CAN_ROLL;
        iconView.setVisibility(GONE);

        String roll =  getResources().getString(R.string.roll);
        // Example: min 2 and max 5 show the roll string followed by (2/5).
        countDownView.setText(String.format("%s (%s/%s)", roll, min, max));
    }

    public void setAdRewardCount(int adRewardCount) {
        rollState = STATE_AD_REWARD;
        iconView.setVisibility(VISIBLE);

        String roll =  getResources().getString(R.string.roll);
        // Example: a reward count of 3 shows the roll string followed by +3.
        countDownView.setText(String.format("%s +%s", roll, adRewardCount));
    }

    @Override
    public void onClick(View v) {
        // 点击后不再视为首次玩骰子
        FirstPlayUtil.saveFirstPlayDice(false);
        if (rollState == STATE_COUNT_DOWN) {
            return ;
        }

        CallbackUtil.call(rollCallback);
    }

    public void setRollButtonCallback(Callback<Void> callback) {
        rollCallback = callback;
    }

    private Callback<Void> rollCallback;

    private int rollState;

    private final ImageView iconView;
    private final CountDownTextView countDownView;

    /**
     * Of the three states, only STATE_COUNT_DOWN blocks clicks and the press visuals.
     */
    private static final int STATE_CAN_ROLL = 1;
    private static final int STATE_AD_REWARD = 2;
    private static final int STATE_COUNT_DOWN = 3;
}
