/*
 * Wraps one HttpTask as a chain step that runs the task once and then returns the stored result.
 * prepare ignores the previous step's output and hands back the wrapped task. execute checks the
 * cache and, on a miss, runs the task under the instance lock. It keeps the result only when the
 * result is non-null and isCacheable accepts it; otherwise the next execution requests again.
 */
package com.mivoria.data.http.task;

import app.core.util.callback.ResultCallback;

/**
 * 支持结果缓存的http任务
 * {@link ChainTask.ChainStep#execute(HttpTask)}
 * 如果想要修改结果不被缓存，就得有一种机制判断这个结果是否可被缓存
 * 当有{@link #resultFilter}时，由它来判断结果是否有效，决定是否更新缓存
 *
 * @see CachingTask#isCacheable(Object)
 */
public class CachingTask<Result> extends ChainTask.ChainStep<Object> {
    private final HttpTask<Result> task;
    private ResultCallback<Result, Boolean> resultFilter;

    public CachingTask(HttpTask<Result> task) {
        this.task = task;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public HttpTask prepare(Object previous) throws Exception {
        return task;
    }

    private volatile Object cachedResult;
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Object execute(HttpTask task) throws Exception {
        Object result = cachedResult;
        if (result == null) {
            // The lock is held across the request, so concurrent callers wait and then reuse a
            // cacheable result instead of sending a second request.
            synchronized (this) {
                result = cachedResult;//再次读取缓存
                if (result == null) {
                    result = super.execute(task);
                    //这里只缓存生效的结果
                    cachedResult = (result != null && isCacheable((Result) result)) ? result : null;
                }
            }
        }
        return result;
    }

    public CachingTask<Result> setResultFilter(ResultCallback<Result, Boolean> resultFilter) {
        this.resultFilter = resultFilter;
        return this;
    }

    /**
     * 结果是否可被缓存，缺省情况下该方法由{@link #resultFilter}决定，如果没有设置{@link #resultFilter}
     * 则被认为总是可缓存
     *
     * @return 该方法返回 true 表示结果可以被缓存，false 表示结果虽然返回了但是不被缓存
     */
    @SuppressWarnings("WeakerAccess")
    protected boolean isCacheable(Result result) {
        // A filter that returns null or false rejects the result, because only Boolean.TRUE
        // passes.
        return resultFilter != null ? Boolean.TRUE.equals(resultFilter.onCall(result)) : true;
    }
}
