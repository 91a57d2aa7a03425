package com.mivoria.core.page;

import android.os.SystemClock;

/**
 * Keeps count of the game pages built in this process and when the last one was built. The snatch
 * screen reports each time its view is created.
 */
public class PageTracker {

    private static volatile PageTracker instance;

    private int createdCount;
    private long lastCreatedAt = -1;

    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    private PageTracker() {
    }

    public synchronized void onPageCreated() {
        createdCount++;
        lastCreatedAt = SystemClock.elapsedRealtime();
    }
}
