/*
 * A text view that shows a raffle's remaining time and its draw state, driven by a
 * RaffleCountdownTimer that calls onTick and onResultPending. startTimer stores the server time
 * and the offset between the server time and the base time. onTick compares the remaining millis
 * with that offset: above it the view shows the difference as HH:mm:ss, and at or below it a
 * DRAWING IN line built from the timer's text. onResultPending shows the final prompt. Each state
 * change is reported once to an OnStateListener, and stopTimer halts the timer and detaches this
 * view from it.
 */
package com.mivoria.ui.main.raffle.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;

public class CountTimeTextView extends AppCompatTextView implements CountTimeListener {

    /**
     * serverTime minus baseTime; onTick subtracts it from the remaining millis to get the value
     * shown.
     */
    private long timeOffset;
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private long baseTime;
    private long endTime;
    private long currentTime;
    private RaffleCountdownTimer timer;

    OnStateListener stateListener;

    /**
     * Each flag is set only after the listener has been notified, so a state reached while no
     * listener is set is reported on a later tick once one is set.
     */
    boolean countdownStarted;
    boolean drawingStarted;
    boolean resultShown;

    public CountTimeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void startCountdown(long endTime, long serverTime){
        // The base time is 10 seconds before the end, so the offset becomes serverTime - endTime +
        // 10000; e.g. serverTime equal to endTime gives an offset of 10000.
        long countdownStart = endTime - 10000L;
        startTimer(countdownStart, endTime, serverTime);
    }

    public void startTimer(long baseTime, long endTime, long serverTime) {
        this.baseTime = baseTime;
        this.endTime = endTime;
        this.currentTime = serverTime;
        this.timeOffset = serverTime - baseTime;
        if (endTime > serverTime) {
            return;
        }
        this.timer = new RaffleCountdownTimer(this.endTime, this.currentTime, this);
        timer.start();
    }

    @Override
    public void onTick(String text, long millis) {
        if (millis > this.timeOffset) {
            // 显示倒计时
            if (!countdownStarted) {
                if (stateListener != null){
                    stateListener.onCountdownStart();
                    countdownStarted = true;
                }
            }
            // Hours are not capped and each part is zero-padded to two digits; e.g. 3,725,000 ms
            // gives 3725 s, h = 1, m = 2 and s = 5, shown as 01:02:05.
            long timeMillsTmp = millis - this.timeOffset;
            int sec = (int)(timeMillsTmp / 1000);
            int h = sec / 3600;
            sec = sec - h * 3600;
            int m = sec / 60;
            int s = sec - m * 60;
            String hStr = String.valueOf(h);
            String mStr = String.valueOf(m);
            String sStr = String.valueOf(s);
            StringBuilder strBuilder = new StringBuilder();
            if (hStr.length() == 1) {
                strBuilder.append("0");
            }
            strBuilder.append(hStr);
            strBuilder.append(":");
            if (mStr.length() == 1) {
                strBuilder.append("0");
            }
            strBuilder.append(mStr);
            strBuilder.append(":");
            if (sStr.length() == 1) {
                strBuilder.append("0");
            }
            strBuilder.append(sStr);
            setText(strBuilder.toString());
        } else {
            // 显示开奖状态
            if (!drawingStarted) {
                if (stateListener != null){
                    stateListener.onDrawing();
                    drawingStarted = true;
                }
            }
            setText("DRAWING IN " + text);
        }
    }

    @Override
    public void onResultPending() {
        if (!resultShown) {
            if (stateListener != null){
                stateListener.onResultReady();
                resultShown = true;
            }
        }
        setText("FIND OUT THE RESULT");
    }

    public void stopTimer(){
        // A view that never started a timer ignores the call; otherwise the timer is stopped and
        // then loses its reference to this view.
        if (this.timer != null) {
            this.timer.stop();
            this.timer.clearListener();
        }
    }

    public OnStateListener getOnStateListener() {
        return stateListener;
    }

    public void setOnStateListener(OnStateListener listener) {
        stateListener = listener;
    }

    interface OnStateListener {
        /**
         * 进入倒计时状态
         */
        default void onCountdownStart(){}

        /**
         * 进入开奖状态
         */
        default void onDrawing(){}

        /**
         * 结果准备好了
         */
        default void onResultReady(){}
    }
}
