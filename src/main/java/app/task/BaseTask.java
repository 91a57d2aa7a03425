/*
 * Wraps AsyncTask so that a background job reports start, progress, success, error and
 * cancellation to a list of registered callbacks. onPreExecute notifies the callbacks, and
 * doInBackground runs runInBackground, catching any Throwable into a TaskResult. onPostExecute or
 * onCancelled then sends success or error and ends the task, which empties the callback list so
 * nothing is delivered twice. Callers register callbacks, dialogs or a lifecycle binding through
 * the chained methods, then call start. AsyncTask allows only one execution per instance.
 */
package app.task;

import android.os.AsyncTask;

import androidx.lifecycle.LifecycleOwner;

import app.proxy.LifecycleDelegate;
import app.core2.FlowLog;
import app.core.util.callback.Callback;

import java.util.concurrent.Executor;

/**
 * 异步任务的基类，实现了异步任务回调之间串联的机制
 */
public abstract class BaseTask<Param, Progress, Result> extends AsyncTask<Param, Progress, BaseTask.TaskResult<Result>> implements Cancellable {
    public static final String TAG = "";
    /**
     * Set on the main thread by handleResult or onCancelled. Volatile so other threads see the
     * final outcome.
     */
    protected volatile TaskResult<Result> result;

    /**
     * Every event is fanned out through this list, and the list is cleared once the task finishes.
     */
    private final CallbackList<Progress, Result> callbacks = new CallbackList<>();
    /**
     * Created lazily and reused for every cancel-on-destroy binding.
     */
    private LifecycleDelegate lifecycleCallback;
    /**
     * Null means start() uses AsyncTask's default execute path.
     */
    private Executor executor;

    /**
     * Runs on the background thread. Any Throwable it throws becomes the task's error.
     */
    protected abstract Result runInBackground(Param param) throws Throwable;

    @Override
    protected TaskResult<Result> doInBackground(Param... params) {
        return doInBackgroundTask(params);
    }

    @Override
    protected void onPostExecute(TaskResult<Result> resultRaw) {
        handleResult(resultRaw);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        notifyStart();
    }

    /**
     * Example: start() with no arguments gives a null param, and start(a, b) passes only a.
     */
    protected TaskResult<Result> doInBackgroundTask(Param... params) {
        // 只取第1个参数
        Param param = params != null && params.length >= 1 ? params[0] : null;

        // Catching Throwable, not just Exception, turns even Errors into an error result instead
        // of crashing the worker thread.
        try {
            Result result = runInBackground(param);
            return new TaskResult<>(result, null);
        } catch (Throwable e) {
            FlowLog.logThrowable(e);
            return new TaskResult<>(null, e);
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);

        // Only the first published value is forwarded. A call with no values forwards null.
        Progress progress = values != null && values.length > 0 ? values[0] : null;

        callbacks.onProgress(progress);
    }

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel, so this path also ends the
     * task.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // 设置为手动取消标记
        result = new TaskResult<>(null, new TaskCancelledException());
        notifyError(result.error);
        finishTask();
    }

    /**
     * The outcome is stored before any callback runs, so callbacks can read result. A null error
     * means success, even when the value is null.
     */
    protected void handleResult(TaskResult<Result> resultHolder) {
        super.onPostExecute(resultHolder);
        this.result = resultHolder;

        if (result.error == null) {
            notifySuccess(result.result);
        } else {
            notifyError(result.error);
        }

        finishTask();
    }

    protected void notifyStart() {
        this.callbacks.onFinish();
    }

    protected void notifySuccess(Result result) {
        this.callbacks.onSuccess(result);
    }

    protected void notifyError(Throwable throwable) {
        this.callbacks.onError(throwable);
    }

    protected void finishTask() {
        this.callbacks.onStart();
        // onFinish empties the list, so callbacks registered before completion get no further
        // events.
        this.onFinish();
    }

    /**
     * 取消异步任务的执行
     */
    public void cancelTask() {
        // Passing false does not interrupt a running runInBackground. The work still runs to the
        // end, but its result reaches onCancelled instead of onPostExecute.
        cancel(false);
    }

    /**
     * Null is ignored, and the same callback added twice receives every event twice.
     */
    public BaseTask<Param, Progress, Result> addCallback(ResultCallback<Result> resultCallback) {
        callbacks.addCallback(resultCallback);
        return this;
    }

    public boolean removeCallback(ResultCallback<Result> callback) {
        return callbacks.removeCallback(callback);
    }

    /**
     * 添加对话框控制器
     *
     * @param dialog 对话框控制器
     */
    public BaseTask<Param, Progress, Result> addDialogController(DialogController dialog) {
        // A null controller is ignored. A controller that is also a CallbackBinder is given this
        // task so it can cancel it.
        if (dialog != null) {
            if (dialog instanceof CallbackBinder) {
                ((CallbackBinder) dialog).bind(this);
            }
            addCallback(new DialogResultCallback<Result>(dialog));
        }
        return this;
    }

    public BaseTask<Param, Progress, Result> whenFinished(Callback<Void> callback) {
        callbacks.whenFinished(callback);
        return this;
    }

    public BaseTask<Param, Progress, Result> whenStarted(Callback<Void> callback) {
        callbacks.whenStarted(callback);
        return this;
    }

    public BaseTask<Param, Progress, Result> whenError(Callback<Throwable> callback) {
        callbacks.whenError(callback);
        return this;
    }

    public BaseTask<Param, Progress, Result> whenSuccess(Callback<Result> callback) {
        callbacks.whenSuccess(callback);
        return this;
    }

    /**
     * 当任务执行完成时，清除所有回调
     */
    public void onFinish() {
        callbacks.clear();
    }

    /**
     * Reusing one delegate means repeated bindings register the same observer object.
     */
    private LifecycleDelegate lifecycleDelegate() {
        if (lifecycleCallback == null) {
            this.lifecycleCallback = new LifecycleDelegate() {
                @Override
                public void onActivityDestroyed() {
                    cancelTask();
                }
            };
        }

        return this.lifecycleCallback;
    }

    /**
     * 把任务和页面生命周期绑在一起
     *
     * @param childOwner    返回的任务{@link LifecycleTask}的生命周期容器
     * @param cancelWhenEnd 为true时，{@code childOwner}的生命周期结束后取消任务
     * @return 包装后的任务
     */
    public LifecycleTask<Param, Progress, Result> bindLifecycle(LifecycleOwner childOwner, boolean cancelWhenEnd) {
        // Without cancelWhenEnd the owner's end only detaches the returned wrapper. The task
        // itself keeps running.
        if (cancelWhenEnd) {
            childOwner.getLifecycle().addObserver(lifecycleDelegate().getLifecycleObserver());
        }

        LifecycleTask<Param, Progress, Result> lifecycleTask = new LifecycleTask<>(childOwner, BaseTask.this);
        // The wrapper becomes one of this task's callbacks, so task events reach it and it relays
        // them to its own listeners.
        addCallback(lifecycleTask);
        return lifecycleTask;
    }

    /**
     * 设置任务执行的线程池
     */
    public BaseTask<Param, Progress, Result> setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    /**
     * 开始任务
     *
     * @param params 任务参数
     */
    public void start(Param... params) {
        // Both AsyncTask calls throw IllegalStateException if this instance has already been
        // started.
        if (this.executor != null) {
            executeOnExecutor(this.executor, params);
        } else {
            execute(params);
        }
    }

    /**
     * Holds either a value or the Throwable that stopped the task. A non-null error is what marks
     * failure.
     */
    public static class TaskResult<Result> {
        public final Result result;
        public final Throwable error;

        private TaskResult(Result result, Throwable throwable) {
            this.result = result;
            this.error = throwable;
        }
    }

    /**
     * 可以反馈进度的回调
     */
    public interface ProgressCallback<Progress, Result> extends ResultCallback<Result> {
        void onProgress(Progress progress);
    }

    /**
     * The four events that BaseTask and CallbackList dispatch to each listener.
     */
    public interface ResultCallback<Result> {
        void onStart();

        void onSuccess(Result result);

        void onError(Throwable throwable);

        void onFinish();
    }
}
