/*
 * Lets a helper object receive the running task so it can cancel it.
 */
package app.task;

/**
 * 把对象和任务绑定在一起
 */
public interface CallbackBinder {
    CallbackBinder bind(Cancellable cancel);
}
