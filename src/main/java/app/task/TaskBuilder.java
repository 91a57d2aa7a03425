/*
 * Describes a unit of work through run and turns it into runnable tasks. The static factories
 * build a builder from a fixed value or a Callable. start wraps the builder in a FluentTask on an
 * executor, either the default from TaskExecutors or one passed in. named wraps it in a NamedTask
 * instead.
 */
package app.task;

import app.core.task.named.NamedTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * 创建一个异步任务 <br/>
 */
public abstract class TaskBuilder<Param, Result> {
    public static final String TAG = "";

    /**
     * 提供最简单的异步任务机制，适合于：
     * <ol>
     * <li>不需要参数</li>
     * <li>不支持任务报告进度</li>
     * </ol>
     *
     * @param right 任务的结果
     * @return 不需要提供参数，也不需要报告进度的异步任务
     */
    public static <Result> TaskBuilder<Void, Result> just(final Result right) {
        // The value is captured when just is called, so nothing is computed in the background.
        return new TaskBuilder<Void, Result>() {
            @Override
            public Result run(Void param) throws Exception {
                return right;
            }
        };
    }

    public static <Result> TaskBuilder<Void, Result> fromCallable(final Callable<Result> callable) {
        return new TaskBuilder<Void, Result>() {
            @Override
            public Result run(Void param) throws Exception {
                // The Callable runs each time run is called, and any exception it throws is the
                // task's error.
                return callable.call();
            }
        };
    }

    /**
     * 创建使用默认线程池的任务
     */
    public FluentTask<Param, Result> start() {
        return start(TaskExecutors.getDefault());
    }

    /**
     * 创建使用默认线程池的任务，供链式调用
     */
    public FluentTask<Param, Result> execute2() {
        // Identical to start(). It uses the default executor too.
        return start();
    }

    /**
     * 创建使用指定线程池的任务
     */
    public FluentTask<Param, Result> start(Executor executor) {
        // A fresh FluentTask is made on each call, so one builder can produce several independent
        // tasks.
        FluentTask<Param, Result> task = new FluentTask<>(this);
        task.setExecutor(executor);
        return task;
    }

    /**
     * 创建一个带名称的任务
     */
    public NamedTask<Result> named(String name) {
        return new NamedTask<Result>(name, this);
    }

    /**
     * 任务运行
     * 当有错误时，抛出异常，否则返回正常结果
     * @param param 任务参数
     * @return 任务结果
     */
    public abstract Result run(Param param) throws Exception;
}
