/*
 * A list of task listeners that passes each event on to every listener it holds. addCallback and
 * removeCallback manage the list. The event methods loop over it in insertion order. The when*
 * methods wrap a single Callback in an EmptyResultCallback that reacts to just one event. Progress
 * goes only to listeners that implement ProgressCallback.
 */
package app.task;

import app.task.BaseTask.ProgressCallback;
import app.task.BaseTask.ResultCallback;
import app.core2.ArrayUtils;
import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 回调的容器，把事件分发给所有已添加的回调
 */
public class CallbackList<Progress, Result> implements BaseTask.ProgressCallback<Progress, Result> {

    /**
     * Keeps insertion order and allows duplicates, which sets the order listeners are notified in.
     */
    private final List<ResultCallback<Result>> callbacks = new ArrayList<ResultCallback<Result>>();

    public CallbackList<Progress, Result> addCallback(ResultCallback<Result> resultCallback) {
        // Null listeners are dropped here, so the loops below see nulls only if ArrayUtils.get
        // returns one.
        if (resultCallback != null) {
            callbacks.add(resultCallback);
        }
        return this;
    }

    public boolean removeCallback(ResultCallback<Result> callback){
        // Returns false for a null callback or an empty list. Otherwise List.remove drops only the
        // first equal entry.
        if(callback != null && !ArrayUtils.isEmpty(callbacks)){
            return callbacks.remove(callback);
        }
        return false;
    }

    @Override
    public void onFinish() {
        // The size is read again on every pass, so a listener appended during dispatch is also
        // called in the same loop.
        for (int i = 0; i < callbacks.size(); i++) {
            ResultCallback<Result> resultCallback = ArrayUtils.get(callbacks, i);
            if (resultCallback != null) {
                resultCallback.onFinish();
            }
        }
    }

    @Override
    public void onProgress(Progress progress) {
        for (int i = 0; i < callbacks.size(); i++) {
            ResultCallback<Result> resultCallback = ArrayUtils.get(callbacks, i);
            // The instanceof test skips both null entries and listeners that cannot take progress.
            if (resultCallback instanceof ProgressCallback) {
                ((ProgressCallback<Progress, Result>) resultCallback).onProgress(progress);
            }
        }
    }

    @Override
    public void onSuccess(Result result) {
        for (int i = 0; i < callbacks.size(); i++) {
            ResultCallback<Result> resultCallback = ArrayUtils.get(callbacks, i);
            if (resultCallback != null) {
                resultCallback.onSuccess(result);
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        for (int i = 0; i < callbacks.size(); i++) {
            ResultCallback<Result> resultCallback = ArrayUtils.get(callbacks, i);
            if (resultCallback != null) {
                resultCallback.onError(error);
            }
        }
    }

    @Override
    public void onStart() {
        for (int i = 0; i < callbacks.size(); i++) {
            ResultCallback<Result> resultCallback = ArrayUtils.get(callbacks, i);
            if (resultCallback != null) {
                resultCallback.onStart();
            }
        }
    }

    /**
     * Drops every listener. Later events reach no one until new listeners are added.
     */
    public void clear() {
        callbacks.clear();
    }

    /**
     * The anonymous listener ignores every event except onFinish, where it passes control to the
     * given Callback.
     */
    public CallbackList<Progress, Result> whenFinished(final Callback<Void> callback) {
        this.addCallback(new EmptyResultCallback<Result>() {
            @Override
            public void onFinish() {
                super.onFinish();
                CallbackUtil.invoke(callback);
            }});
        return this;
    }

    /**
     * Forwards the error object to the Callback. The other events are no-ops.
     */
    public CallbackList<Progress, Result> whenError(final Callback<Throwable> callback) {
        this.addCallback(new EmptyResultCallback<Result>() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                CallbackUtil.invoke(callback, error);
            }
        });
        return this;
    }

    /**
     * Forwards the task's result value to the Callback, even when that value is null.
     */
    public CallbackList<Progress, Result> whenSuccess(final Callback<Result> callback) {
        this.addCallback(new EmptyResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                super.onSuccess(result);
                CallbackUtil.invoke(callback, result);
            }
        });
        return this;
    }

    /**
     * Reacts only to onStart, through CallbackUtil.invoke with no argument.
     */
    public CallbackList<Progress, Result> whenStarted(final Callback<Void> callback) {
        this.addCallback(new EmptyResultCallback<Result>() {
            @Override
            public void onStart() {
                super.onStart();
                CallbackUtil.invoke(callback);
            }
        });
        return this;
    }
}
