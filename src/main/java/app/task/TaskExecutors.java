/*
 * Supplies the shared pool that tasks use to run work in parallel.
 */
package app.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * 任务使用的线程池
 */
public class TaskExecutors {

    public static Executor getDefault() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
