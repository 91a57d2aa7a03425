/*
 * Counts down toward a deadline kept on the monotonic elapsedRealtime clock and shows the
 * remaining time as text. tick reads the remaining time, displays it through the custom Formatter
 * or as HH:MM:SS, and reposts itself every interval ms. Once the time runs out, it resets and
 * calls the completion callback. Detaching only removes the pending tick, and attaching calls tick
 * again. Because the deadline is absolute, time spent detached still counts down.
 */
package com.mivoria.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;
import app.core.util.callback.ResultCallback;
import app.core.util.callback.ResultCallbackUtil;

public class CountDownTextView extends BaseTextView implements Runnable {

    public interface Formatter {
        CharSequence format(long remains);
    }

    private abstract class Strategy {

        /**
         * Null means no countdown is running; tick and getCounting then do nothing and return
         * null.
         */
        protected Long deadline;

        abstract Long getRemaining();

        void clear() {
            deadline = null;
        }

        abstract void setDeadline(long remains);
    }

    private class DeadlineStrategy extends Strategy {

        Long getRemaining() {
            if (deadline == null) {
                return null;
            }
            final long now = SystemClock.elapsedRealtime();
            // This can be zero or negative once the deadline has passed.
            return deadline - now;
        }

        void setDeadline(long remains) {
            // elapsedRealtime is used, so changes to the wall clock do not shift the deadline.
            deadline = SystemClock.elapsedRealtime() + remains;
        }
    }

    private Strategy strategy;
    private Formatter formatter;
    private Callback<CountDownTextView> completeCallback;
    /**
     * The display refreshes twice a second, so the seconds field lags by at most about half a
     * second.
     */
    private long interval = 500;
    private boolean keepText;

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a countdown that was paused by detaching. Without a deadline this does nothing.
        tick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    public Strategy getStrategy() {
        if (strategy == null) {
            strategy = new DeadlineStrategy();
        }
        return strategy;
    }

    /**
     * 执行一次倒计时，会安排一个任务，这个任务会自己重复
     */
    private void tick() {
        final Long remains = getStrategy().getRemaining();
        if (remains != null) {
            if (remains > 0) {
                setText(formatter != null ? formatter.format(remains) : formatTime(remains));
                postDelayed(this, interval);
            } else {
                // The view resets before calling the callback, so a callback that calls start
                // again keeps its new deadline instead of having it cleared.
                reset();
                CallbackUtil.call(completeCallback, this);
            }
        }
    }

    /**
     * 取消计时任务并重置文字显示
     */
    public void reset() {
        removeCallbacks(this);
        // With keepText, the last displayed value stays on screen after a reset.
        if (!keepText) {
            setText("");
        }
        getStrategy().clear();
    }

    public CountDownTextView setKeepText(boolean ifKeep) {
        keepText = ifKeep;
        return this;
    }

    /**
     * 开始计时，会取消之前的计时任务
     */
    public void start(long millis) {
        // The reset removes any pending tick, so two tick chains never run at once.
        reset();
        final Strategy strategy = getStrategy();
        strategy.setDeadline(millis);
        tick();
    }

    @Override
    public void run() {
        tick();
    }

    public void pause() {
        // Unlike reset, the deadline is kept, so a later tick continues from the same end time.
        removeCallbacks(this);
    }

    public void setCompleteCallback(Callback<CountDownTextView> completeCallback) {
        this.completeCallback = completeCallback;
    }

    /**
     * Returns null when idle. It can be zero or negative if the deadline passed before the next
     * tick ran.
     */
    public Long getCounting() {
        return getStrategy().getRemaining();
    }

    private String formatTime(long millionSeconds) {
        // For example, 3,725,000 ms gives 1 h, 2 min, 5 s, shown as "01:02:05". Remainders are
        // truncated, so 999 ms still shows 00:00:00.
        int hours = (int)(millionSeconds / (60 * 60 * 1000));
        int mins = (int)(millionSeconds % (60 * 60 * 1000) / (60 * 1000));
        int secs = (int)(millionSeconds % (60 * 1000) / 1000);
        return String.format("%02d:%02d:%02d", hours, mins, secs);
    }

    public CountDownTextView setFormatter(Formatter formatter) {
        this.formatter = formatter;
        return this;
    }

    // Its own name: as a second setFormatter overload, every lambda or method reference passed to
    // setFormatter would be ambiguous.
    public CountDownTextView setStringFormatter(ResultCallback<Long, String> fn) {
        if (fn == null) {
            formatter = null;
        } else {
            // Adapts the String-returning function to Formatter. A null function restores the
            // default HH:MM:SS format.
            formatter = (left) -> formatWith(fn, left);
        }
        return this;
    }

    private static CharSequence formatWith(ResultCallback<Long, String> fn, long left) {
        return (CharSequence) ResultCallbackUtil.invoke(fn, left);
    }
}
