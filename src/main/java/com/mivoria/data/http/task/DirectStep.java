/*
 * Chain step that ignores the previous step's output and always returns the same task, which the
 * inherited execute runs anew each time.
 */
package com.mivoria.data.http.task;

/**
 * 直接执行 HttpTask ，不会缓存结果，重复执行时每次都会请求接口
 *
 * @see CachingTask#execute(HttpTask)
 */
public class DirectStep extends ChainTask.ChainStep<Object> {
    private final HttpTask task;

    public DirectStep(HttpTask task) {
        this.task = task;
    }

    @Override
    public HttpTask prepare(Object previous) throws Exception {
        return task;
    }
}
