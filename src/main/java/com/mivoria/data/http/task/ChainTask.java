/*
 * Runs a sequence of HttpTask steps one after another on the calling thread and combines their
 * results. Each step's prepare receives the previous step's result, which is null for the first
 * step, and returns the task to run. The result of execute is stored in ChainResults under that
 * task's class and then passed on. After the last step, buildResult turns the collected results
 * into the chain's value.
 */
package com.mivoria.data.http.task;

import app.core2.JsonModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public abstract class ChainTask<T> extends HttpTask<T> {
    private final ArrayList<ChainStep> steps = new ArrayList<>();

    public ChainTask(String logTag) {
        super(logTag, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T execute2() throws Exception {
        ChainResults results = new ChainResults();
        Object step = null;
        // Iterates a copy of the list, so steps added while the chain runs take effect only on the
        // next execute2.
        for (ChainStep s : (List<ChainStep>) steps.clone()) {
            //noinspection unchecked
            HttpTask task = s.prepare(step);
            // Keyed by the exact runtime class. Two steps whose tasks share a class keep only the
            // later result, and getResult with a superclass finds nothing.
            results.results.put(task.getClass(), step = s.execute(task));
        }

        return buildResult(results);
    }

    @Override
    protected Request buildRequest() throws Exception {
        // execute2 in this class does not call this, since it sends no request of its own.
        return null;
    }

    public ChainTask<T> addStep(ChainStep step) {
        steps.add(step);
        return this;
    }

    public ChainTask<T> then(HttpTask next) {
        return thenWith(next, false);
    }

    public ChainTask<T> thenWith(HttpTask next, boolean cached) {
        // then adds an uncached DirectStep. Passing cached as true instead wraps the task in a
        // CachingTask, which keeps its result across runs of this chain.
        return addStep(cached ? new CachingTask(next) : new DirectStep(next));
    }

    /**
     * @param results 保存了所有执行过的 step 以及它的结果
     *                不被直接允许操作这些结果，如果想用的话，针对特定的task类型调用 {@link ChainResults#getResult(Class)},
     *                传入对应task的类类型
     * @return 返回结果
     * @throws Exception 异常
     */
    protected abstract T buildResult(ChainResults results) throws Exception;

    @SuppressWarnings("WeakerAccess")
    public static class ChainResults extends JsonModel {
        @SerializedName("Results")
        final Map<Class, Object> results = new HashMap<>();

        @SuppressWarnings("unchecked")
        public <T> T getResult(Class<? extends HttpTask<T>> type) {
            return (T) results.get(type);
        }
    }

    public static abstract class ChainStep<Prev> {
        public abstract HttpTask prepare(Prev result) throws Exception;

        @SuppressWarnings("rawtypes")
        public Object execute(HttpTask task) throws Exception {
            // By default the task runs synchronously. CachingTask overrides this method to add its
            // cache.
            return task.execute2();
        }
    }
}
