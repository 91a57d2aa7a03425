/*
 * Picks where a Runnable runs. Each constant maps to the main thread, the async thread or the pool
 * of CustomThreadExecutorProxy, to a fresh Thread, or to the caller's own thread. executeDelayed
 * and cancel use the same mapping, and a null action is ignored.
 */
package com.mivoria.util;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

public enum ThreadMode2 {

    /**
     * defaultThread runs the action synchronously on the calling thread. localIO shares the pool
     * path with threadPool.
     */
    defaultThread, mainThread, asyncThread, threadPool, newThread, localIO;

    /**
     * 使用给定的操作模式，执行给定的操作
     *
     * @param action 给定的操作
     */
    public void execute(Runnable action) {
        if (action == null) {
            return;
        }
        if (this == mainThread) {
            CustomThreadExecutorProxy.getInstance().runOnMainThread(action);
        } else if (this == asyncThread) {
            CustomThreadExecutorProxy.getInstance().runOnAsyncThread(action);
        } else if (this == threadPool) {
            CustomThreadExecutorProxy.getInstance().execute(action);
        } else if (this == newThread) {
            new Thread(action).start();
        } else if (this == localIO) {
            CustomThreadExecutorProxy.getInstance().execute(action);
        } else {
            action.run(); // default
        }
    }

    /**
     * 使用给定的操作模式，执行给定的操作
     *
     * @param action 给定的操作
     */
    public void executeDelayed(Runnable action, long delay) {
        if (action == null) {
            return;
        }
        if (this == mainThread) {
            CustomThreadExecutorProxy.getInstance().runOnMainThread(action, delay);
        } else if (this == asyncThread) {
            CustomThreadExecutorProxy.getInstance().runOnAsyncThread(action, delay);
        } else if (this == threadPool) {
            // Only mainThread and asyncThread pass the delay on. The remaining modes start the
            // action immediately.
            CustomThreadExecutorProxy.getInstance().execute(action);
        } else if (this == newThread) {
            new Thread(action).start();
        } else if (this == localIO) {
            CustomThreadExecutorProxy.getInstance().execute(action);
        } else {
            action.run(); // default
        }
    }

    public void cancel(Runnable action) {
        // newThread and defaultThread never go through the proxy, so there is nothing to cancel
        // for them. Other modes hand the scheduled Runnable to the proxy's cancel.
        if (action == null || this == newThread || this == defaultThread) {
            return;
        }
        CustomThreadExecutorProxy.getInstance().cancel(action);
    }

}
