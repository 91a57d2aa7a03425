/*
 * Wraps a BaseTask for one LifecycleOwner and acts as both a listener on that task and a list of
 * its own listeners. Each task event is turned into a TaskEvent and put on a LifecycleQueue bound
 * to the owner. The queue's handler then calls the matching CallbackList method, which reaches the
 * listeners added to this wrapper. When the owner's lifecycle delegate reports destruction, the
 * wrapper clears its listeners and unhooks itself from the task. start and addDialogController act
 * on the wrapped task, so the chain can be built and run from the wrapper.
 */
package app.task;

import androidx.lifecycle.LifecycleOwner;

import app.proxy.LifecycleDelegate;
import app.core2.LifecycleQueue;
import app.core.util.callback.Callback;

/**
 * 1、监听生命周期变化，生命周期结束时清除所有回调，并把自身从任务的回调中移除
 * 2、通过生命周期队列传播各类任务事件
 */
public class LifecycleTask<Param, Progress, Result> extends CallbackList<Progress, Result> {
    private final BaseTask<Param, Progress, Result> task;
    /**
     * The destroy hook calls the overridden clear, which both empties the listeners and removes
     * this wrapper from the task.
     */
    private final LifecycleDelegate lifecycleCallback = new LifecycleDelegate() {
        @Override
        public void onActivityDestroyed() {
            clear();
        }
    };
    private final LifecycleQueue<TaskEvent> eventQueue;

    public LifecycleTask(LifecycleOwner owner, BaseTask<Param, Progress, Result> task) {
        this.task = task;

        // 初始化生命周期控制器
        owner.getLifecycle().addObserver(lifecycleCallback.getLifecycleObserver());

        // The queue is tied to the same owner, so event delivery follows that owner's lifecycle as
        // LifecycleQueue defines it.
        this.eventQueue = new LifecycleQueue<>(owner);
        this.eventQueue.setHandler(new Callback<TaskEvent>() {
            @Override
            public void onCall(TaskEvent arg0) {
                dispatchEvent(arg0);
            }

            public void dispatchEvent(TaskEvent eventTask) {
                // Type codes match the enqueue calls below: 0 finish, 1 success, 2 error, 3 start,
                // 4 progress. Each calls the CallbackList version directly to avoid queueing the
                // event again.
                switch (eventTask.type) {
                    case 0:
                        LifecycleTask.super.onFinish();
                        break;
                    case 1: // 成功事件
                        LifecycleTask.super.onSuccess(((Result) eventTask.value));
                        break;
                    case 2: // 失败事件
                        LifecycleTask.super.onError((Throwable) eventTask.value);
                        break;
                    case 3:
                        LifecycleTask.super.onStart();
                        break;
                    case 4:
                        LifecycleTask.super.onProgress(((Progress) eventTask.value));
                        break;
                    default:
                        // Only the five codes above are ever enqueued, so any other value is
                        // treated as a broken state.
                        throw new IllegalStateException();
                }
            }
        });
    }

    /**
     * 把自身从任务的回调中移除
     */
    public void register() {
        // BaseTask.removeCallback returns false when this wrapper was already removed, so calling
        // this twice is harmless.
        task.removeCallback(this);
    }

    @Override
    public void clear() {
        // Listeners are dropped before unhooking. An event already in the queue therefore finds no
        // one to deliver to.
        super.clear();
        register();
    }

    /**
     * The add and when overrides only narrow the return type, so chained calls keep the
     * LifecycleTask type.
     */
    @Override
    public LifecycleTask<Param, Progress, Result> addCallback(BaseTask.ResultCallback<Result> resultRCallback) {
        super.addCallback(resultRCallback);
        return this;
    }

    @Override
    public LifecycleTask<Param, Progress, Result> whenStarted(Callback<Void> callback) {
        super.whenStarted(callback);
        return this;
    }

    @Override
    public LifecycleTask<Param, Progress, Result> whenSuccess(Callback<Result> callback) {
        super.whenSuccess(callback);
        return this;
    }

    @Override
    public LifecycleTask<Param, Progress, Result> whenError(Callback<Throwable> callback) {
        super.whenError(callback);
        return this;
    }

    @Override
    public LifecycleTask<Param, Progress, Result> whenFinished(Callback<Void> callback) {
        super.whenFinished(callback);
        return this;
    }

    public LifecycleTask<Param, Progress, Result> addDialogController(DialogController dialog) {
        if (dialog != null) {
            if (dialog instanceof CallbackBinder) {
                ((CallbackBinder) dialog).bind(task);
            }
            addCallback(new DialogResultCallback<>(dialog));
        }
        return this;
    }

    @SafeVarargs
    public final void start(Param... params) {
        // Runs the wrapped task, which still follows AsyncTask's rule of a single run per
        // instance.
        task.start(params);
    }

    @Override
    public void onFinish() {
        if (eventQueue != null) {
            // Each event method queues the event instead of dispatching it at once, and the
            // queue's handler delivers it later.
            eventQueue.enqueue(new TaskEvent(0, null));
        } else {
            super.onFinish();
        }
    }

    @Override
    public void onProgress(Progress progress) {
        if (eventQueue != null) {
            eventQueue.enqueue(new TaskEvent(4, progress));
        } else {
            super.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(Result result) {
        if (eventQueue != null) {
            eventQueue.enqueue(new TaskEvent(1, result));
        } else {
            super.onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (eventQueue != null) {
            eventQueue.enqueue(new TaskEvent(2, error));
        } else {
            super.onError(error);
        }
    }

    @Override
    public void onStart() {
        if (eventQueue != null) {
            eventQueue.enqueue(new TaskEvent(3, null));
        } else {
            super.onStart();
        }
    }

    /**
     * Pairs a type code from the switch above with its payload, which is null for start and
     * finish.
     */
    private class TaskEvent {
        final int type;
        final Object value;

        public TaskEvent(int type, Object value) {
            this.type = type;
            this.value = value;
        }
    }
}
