/*
 * Declares a one-argument callback with no return value.
 */
package app.core.util.callback;

/**
 * 单参数回调
 */
public interface Callback<T> {
    void onCall(T t);
}
