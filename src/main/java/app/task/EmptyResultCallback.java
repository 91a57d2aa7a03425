/*
 * Listener with no-op bodies for all four events, so subclasses override only the ones they need.
 */
package app.task;

public abstract class EmptyResultCallback<Result> implements BaseTask.ResultCallback<Result> {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Result result) {
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onFinish() {
    }
}
