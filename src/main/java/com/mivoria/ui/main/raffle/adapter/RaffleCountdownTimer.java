/*
 * Counts down from start to end in one-second ticks. Each tick is passed to the listener as a
 * day/hour/minute/second label, and onFinish triggers onResultPending.
 */
package com.mivoria.ui.main.raffle.adapter;

import android.os.CountDownTimer;

public class RaffleCountdownTimer extends CountDownTimer {
    private CountTimeListener listener;
    private boolean finished;
    private long millisLeft;

    private long startTime;
    private long endTime;

    public RaffleCountdownTimer(long start, long end, CountTimeListener listener) {
        // The total duration is end minus start, in milliseconds, with a tick every 1000 ms.
        super(end - start, 1000);
        this.listener = listener;
        this.finished = false;
        this.startTime = start;
        this.endTime = end;
    }

    @Override
    public void onFinish() {
        if (null != listener) {
            listener.onResultPending();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Stored before the null check, so it updates even after clearListener.
        millisLeft = millisUntilFinished;

        if (null == listener) {
            return;
        }
        int days = 24 * 3600;
        int hours = 3600;
        int minutes = 60;
        int totalSeconds = (int) (millisUntilFinished / 1000);

        // For example, 90061000 ms gives 90061 s, which splits into d=1, h=1, m=1 and s=1, giving
        // "01d 01h 01m 01s".
        int d = totalSeconds / days;
        int h = (totalSeconds - d * days) / hours;
        int m = (totalSeconds - h * hours - d * days) / minutes;
        int s = totalSeconds - h * hours - m * minutes - d * days;

        String tempD = String.valueOf(d);
        String tempH = String.valueOf(h);
        String tempM = String.valueOf(m);
        String tempS = String.valueOf(s);

        StringBuilder sb = new StringBuilder();
        // Days and minutes are left out when they are zero, while hours and seconds always appear.
        // So 3605 s gives "01h 05s".
        if (d != 0) {
            if (tempD.length() == 1) {
                sb.append("0");
            }
            sb.append(d);
            sb.append("d ");
        }

        if (tempH.length() == 1) {
            sb.append("0");
        }
        sb.append(h);
        sb.append("h ");

        if (m != 0) {
            if (tempM.length() == 1) {
                sb.append("0");
            }
            sb.append(m);
            sb.append("m ");
        }

        if (tempS.length() == 1) {
            sb.append("0");
        }
        sb.append(s + "s");
        if (null != listener) {
            listener.onTick(sb.toString(), millisUntilFinished);
        }
    }

    /**
     * After this, ticks and finish no longer reach the listener, but the timer keeps running.
     */
    public void clearListener() {
        this.listener = null;
    }

    /**
     * Stop the timer
     */
    public void stop() {
        // The finished flag makes cancel run at most once; only stop() sets it.
        if (!finished) {
            cancel();
            finished = true;
        }
    }
}
