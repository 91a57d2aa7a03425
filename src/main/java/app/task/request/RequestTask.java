/*
 * Runs a request built by one TaskBuilder, one run at a time, and keeps its outcome. start() marks
 * the request as running and starts a fresh task. The task's callback records the value or the
 * error, clears the running flag, then tells each registered RequestCallback.
 */
package app.task.request;

import app.task.EmptyResultCallback;
import app.task.TaskBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可反复启动的请求：每次 {@link #start()} 用同一个 {@link TaskBuilder} 创建新任务，
 * 运行中再次启动会被忽略。最近一次成功的结果保存在 {@link #getResult()}。
 */
public class RequestTask<Result> {

    private final String name;
    private final TaskBuilder<Void, Result> builder;
    /**
     * Copy-on-write, so a callback added during a notification does not disturb the loop; each
     * loop walks the list as it was when the loop began.
     */
    private final List<RequestCallback<Result>> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Checked and set under the lock in start(), and cleared only by the result callback, so a
     * second start() before the result returns at once.
     */
    private volatile boolean running;
    private volatile Result result;
    private volatile Throwable error;

    public RequestTask(String name, TaskBuilder<Void, Result> builder) {
        this.name = name;
        this.builder = builder;
    }

    public String getName() {
        return name;
    }

    public RequestTask<Result> addCallback(RequestCallback<Result> callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return this;
    }

    /**
     * The result of the last successful run; null before the first one.
     */
    public Result getResult() {
        return result;
    }

    /**
     * The error of the last run, or null when it succeeded.
     */
    public Throwable getError() {
        return error;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        builder.start().subscribe(new EmptyResultCallback<Result>() {
            @Override
            public void onSuccess(Result value) {
                result = value;
                error = null;
                // Cleared before the callbacks run, so a callback may call start() again to begin
                // a new run.
                running = false;
                for (RequestCallback<Result> callback : callbacks) {
                    callback.onSuccess(RequestTask.this);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // result is left unchanged, so getResult() still returns the last success after a
                // failure.
                error = throwable;
                running = false;
                for (RequestCallback<Result> callback : callbacks) {
                    callback.onFailure(RequestTask.this);
                }
            }
        }).start();
    }
}
