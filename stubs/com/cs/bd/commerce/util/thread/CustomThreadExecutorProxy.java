// Stand-in for the app maker's commerce SDK thread helper: a small worker pool, one async thread and the main thread.
package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * execute(...) runs on a pool of up to four daemon workers; runOnAsyncThread(...) on one shared
 * background Looper thread, in order; runOnMainThread(...) on the main Looper. cancel(...) drops a
 * runnable that has not started yet from all three.
 */
public final class CustomThreadExecutorProxy {

    private static final int POOL_SIZE = 4;

    private static volatile CustomThreadExecutorProxy instance;

    private final ThreadPoolExecutor pool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Handler asyncHandler;

    private CustomThreadExecutorProxy() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread t = new Thread(r, "cs-pool-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
        pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        pool.allowCoreThreadTimeOut(true);
    }

    public static CustomThreadExecutorProxy getInstance() {
        if (instance == null) {
            synchronized (CustomThreadExecutorProxy.class) {
                if (instance == null) {
                    instance = new CustomThreadExecutorProxy();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        if (task != null) {
            pool.execute(task);
        }
    }

    /** Runs on the pool with the worker thread renamed to threadName for the task's duration. */
    public void execute(final Runnable task, final String threadName) {
        if (task == null) {
            return;
        }
        if (threadName == null || threadName.isEmpty()) {
            execute(task);
            return;
        }
        pool.execute(() -> {
            Thread current = Thread.currentThread();
            String old = current.getName();
            current.setName(threadName);
            try {
                task.run();
            } finally {
                current.setName(old);
            }
        });
    }

    public void runOnMainThread(Runnable task) {
        if (task != null) {
            mainHandler.post(task);
        }
    }

    public void runOnMainThread(Runnable task, long delayMillis) {
        if (task != null) {
            mainHandler.postDelayed(task, Math.max(0L, delayMillis));
        }
    }

    public void runOnAsyncThread(Runnable task) {
        if (task != null) {
            getAsyncHandler().post(task);
        }
    }

    public void runOnAsyncThread(Runnable task, long delayMillis) {
        if (task != null) {
            getAsyncHandler().postDelayed(task, Math.max(0L, delayMillis));
        }
    }

    /** Removes the runnable where it still waits: main and async queues, and the pool's queue. */
    public void cancel(Runnable task) {
        if (task == null) {
            return;
        }
        mainHandler.removeCallbacks(task);
        Handler async = asyncHandler;
        if (async != null) {
            async.removeCallbacks(task);
        }
        pool.remove(task);
    }

    private Handler getAsyncHandler() {
        Handler h = asyncHandler;
        if (h == null) {
            synchronized (this) {
                h = asyncHandler;
                if (h == null) {
                    HandlerThread thread = new HandlerThread("cs-async");
                    thread.setDaemon(true);
                    thread.start();
                    h = new Handler(thread.getLooper());
                    asyncHandler = h;
                }
            }
        }
        return h;
    }
}
