/*
 * Times a sequence of steps on the elapsed-realtime clock, which is not moved by wall-clock
 * changes. Each mark logs the time since the previous mark, or since construction for the first
 * one, and finish logs the total since construction.
 */
package com.mivoria.util.trace;

import android.os.SystemClock;

import com.mivoria.util.LuckyLog;

/**
 * 记录启动过程中各步骤的耗时，finish时输出总耗时
 */
public class StartupTrace {

    private final String tag;
    private final String name;
    private final long startTime;
    private long lastMark;

    public StartupTrace(String tag, String name) {
        this.tag = tag;
        this.name = name;
        this.startTime = SystemClock.elapsedRealtime();
        this.lastMark = startTime;
    }

    public void mark(String step) {
        long now = SystemClock.elapsedRealtime();
        LuckyLog.debug(tag, name + " " + step + ": " + (now - lastMark) + "ms");
        // Moving the mark forward makes the next step report only its own duration, e.g. marks at
        // 120 ms and 300 ms log 120 ms and 180 ms.
        lastMark = now;
    }

    public void finish() {
        LuckyLog.debug(tag, name + " finished: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }
}
