package app.task;

import androidx.lifecycle.LifecycleOwner;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;
import app.proxy.LifecycleDelegate;
import app.task.request.RequestTask;

/**
 * A {@link TaskBuilder} run as a {@link BaseTask}, set up by chained calls: callbacks, a dialog
 * controller, a lifecycle to bind to. Several names stand for one step, the ones the callers use.
 * <p>
 * Callbacks keep BaseTask's order: a dialog shows when the task starts (BaseTask reports the start
 * through onFinish) and hides on the result; onComplete/onFinish/onFinally callbacks run last
 * (BaseTask reports the end through onStart). After {@link #bindTo} the callbacks added later go
 * through the lifecycle-bound list and reach the page only while it is alive.
 * A task runs once; each run of a request needs a new task from its builder.
 */
public class FluentTask<Param, Result> extends BaseTask<Param, Void, Result> {

    private final TaskBuilder<Param, Result> builder;
    private Bound<Param, Result> bound;

    public FluentTask(TaskBuilder<Param, Result> builder) {
        this.builder = builder;
    }

    @Override
    protected Result runInBackground(Param param) throws Throwable {
        return builder.run(param);
    }

    // ---- steps that only hand the task on: it is ready to run as it is ----

    public FluentTask<Param, Result> prepare() {
        return this;
    }

    public FluentTask<Param, Result> build() {
        return this;
    }

    public FluentTask<Param, Result> create() {
        return this;
    }

    public FluentTask<Param, Result> configure() {
        return this;
    }

    public FluentTask<Param, Result> setup() {
        return this;
    }

    public FluentTask<Param, Result> init() {
        return this;
    }

    public FluentTask<Param, Result> newTask() {
        return this;
    }

    public FluentTask<Param, Result> withDefaults() {
        return this;
    }

    public FluentTask<Param, Result> toTask() {
        return this;
    }

    public FluentTask<Param, Result> asTask() {
        return this;
    }

    public FluentTask<Param, Result> execute2() {
        return this;
    }

    /** The task runs once, so its one result is all there is to keep. */
    public FluentTask<Param, Result> withCache() {
        return this;
    }

    public FluentTask<Param, Result> enableCache() {
        return withCache();
    }

    /** Progress is not reported by these tasks; the dialog controller shows the wait. */
    public FluentTask<Param, Result> withProgress() {
        return this;
    }

    // ---- threads: the work runs on a pool thread, the callbacks on the main thread ----

    /** start() then runs on the shared pool instead of one task after another. */
    public FluentTask<Param, Result> async() {
        setExecutor(TaskExecutors.getDefault());
        return this;
    }

    public FluentTask<Param, Result> inBackground() {
        return async();
    }

    public FluentTask<Param, Result> subscribeOnIo() {
        return async();
    }

    /** BaseTask already delivers its callbacks on the main thread. */
    public FluentTask<Param, Result> observeOnMain() {
        return this;
    }

    public FluentTask<Param, Result> resultOnMain() {
        return observeOnMain();
    }

    public FluentTask<Param, Result> onMainThread() {
        return observeOnMain();
    }

    // ---- dialog ----

    public FluentTask<Param, Result> withDialog(DialogController dialog) {
        if (bound != null) {
            bound.addDialogController(dialog);
        } else {
            addDialogController(dialog);
        }
        return this;
    }

    public FluentTask<Param, Result> withDialogController(DialogController dialog) {
        return withDialog(dialog);
    }

    public FluentTask<Param, Result> setDialogController(DialogController dialog) {
        return withDialog(dialog);
    }

    public FluentTask<Param, Result> setLoadingController(DialogController dialog) {
        return withDialog(dialog);
    }

    public FluentTask<Param, Result> withLoading(DialogController dialog) {
        return withDialog(dialog);
    }

    public FluentTask<Param, Result> bindLoading(DialogController dialog) {
        return withDialog(dialog);
    }

    public FluentTask<Param, Result> controller(DialogController dialog) {
        return withDialog(dialog);
    }

    public FluentTask<Param, Result> addStep(DialogController dialog) {
        return withDialog(dialog);
    }

    // ---- callbacks ----

    public FluentTask<Param, Result> subscribe(ResultCallback<Result> callback) {
        if (bound != null) {
            bound.addCallback(callback);
        } else {
            addCallback(callback);
        }
        return this;
    }

    public FluentTask<Param, Result> setCallback(ResultCallback<Result> callback) {
        return subscribe(callback);
    }

    public FluentTask<Param, Result> withCallback(ResultCallback<Result> callback) {
        return subscribe(callback);
    }

    public FluentTask<Param, Result> onSuccess(Callback<Result> callback) {
        return subscribe(successCallback(callback));
    }

    public FluentTask<Param, Result> onError(Callback<Throwable> callback) {
        return subscribe(errorCallback(callback));
    }

    public FluentTask<Param, Result> onFailure(Callback<Throwable> callback) {
        return onError(callback);
    }

    /** Runs after the result callbacks, on success and on error alike. */
    public FluentTask<Param, Result> onComplete(Callback<Void> callback) {
        return subscribe(endCallback(callback));
    }

    public FluentTask<Param, Result> onFinish(Callback<Void> callback) {
        return onComplete(callback);
    }

    public FluentTask<Param, Result> onFinally(Callback<Void> callback) {
        return onComplete(callback);
    }

    // ---- lifecycle ----

    /**
     * Callbacks added after this go through a list bound to the owner: they are held while the
     * owner is inactive and dropped when it is destroyed. With cancelWhenEnd the task is
     * cancelled then too. Call on the main thread.
     */
    public FluentTask<Param, Result> bindTo(LifecycleOwner owner, boolean cancelWhenEnd) {
        bindLifecycle(owner, cancelWhenEnd);
        return this;
    }

    @Override
    public Bound<Param, Result> bindLifecycle(LifecycleOwner owner, boolean cancelWhenEnd) {
        if (cancelWhenEnd) {
            owner.getLifecycle().addObserver(new LifecycleDelegate() {
                @Override
                public void onActivityDestroyed() {
                    cancelTask();
                }
            }.getLifecycleObserver());
        }
        Bound<Param, Result> list = new Bound<>(owner, this);
        addCallback(list);
        bound = list;
        return list;
    }

    // ---- running ----

    @SafeVarargs
    public final void run(Param... params) {
        start(params);
    }

    /** A request that can be started again and again, each time as a new task. */
    public RequestTask<Result> asRequest(String name) {
        return new RequestTask<>(name, (TaskBuilder<Void, Result>) builder);
    }

    static <R> ResultCallback<R> successCallback(final Callback<R> callback) {
        return new EmptyResultCallback<R>() {
            @Override
            public void onSuccess(R result) {
                CallbackUtil.invoke(callback, result);
            }
        };
    }

    static <R> ResultCallback<R> errorCallback(final Callback<Throwable> callback) {
        return new EmptyResultCallback<R>() {
            @Override
            public void onError(Throwable error) {
                CallbackUtil.invoke(callback, error);
            }
        };
    }

    static <R> ResultCallback<R> endCallback(final Callback<Void> callback) {
        return new EmptyResultCallback<R>() {
            // BaseTask reports the end of a task through onStart.
            @Override
            public void onStart() {
                CallbackUtil.invoke(callback);
            }
        };
    }

    /**
     * The lifecycle-bound callback list of a task, with the same callback steps, for chains that
     * go on from {@link #bindLifecycle}.
     */
    public static class Bound<Param, Result> extends LifecycleTask<Param, Void, Result> {
        private final FluentTask<Param, Result> task;

        public Bound(LifecycleOwner owner, FluentTask<Param, Result> task) {
            super(owner, task);
            this.task = task;
        }

        public Bound<Param, Result> onSuccess(Callback<Result> callback) {
            addCallback(successCallback(callback));
            return this;
        }

        public Bound<Param, Result> onError(Callback<Throwable> callback) {
            addCallback(FluentTask.<Result>errorCallback(callback));
            return this;
        }

        public Bound<Param, Result> onFailure(Callback<Throwable> callback) {
            return onError(callback);
        }

        public Bound<Param, Result> onComplete(Callback<Void> callback) {
            addCallback(FluentTask.<Result>endCallback(callback));
            return this;
        }

        public Bound<Param, Result> subscribe(ResultCallback<Result> callback) {
            addCallback(callback);
            return this;
        }

        public Bound<Param, Result> withDialog(DialogController dialog) {
            addDialogController(dialog);
            return this;
        }

        @SafeVarargs
        public final void execute(Param... params) {
            task.execute(params);
        }
    }
}
