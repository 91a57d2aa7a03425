/*
 * Hooks a request calls after each run; both do nothing by default.
 */
package app.task.request;

/**
 * 请求任务的回调；两个方法都在主线程调用
 */
public abstract class RequestCallback<Result> {

    public void onSuccess(RequestTask<Result> task) {
    }

    public void onFailure(RequestTask<Result> task) {
    }
}
