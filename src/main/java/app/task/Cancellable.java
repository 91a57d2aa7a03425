/*
 * Lets callers stop a task, optionally interrupting one already running.
 */
package app.task;

/**
 * 可以取消的任务
 */
public interface Cancellable {
    boolean cancel(boolean mayInterruptIfRunning);
}
