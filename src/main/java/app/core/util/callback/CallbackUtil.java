/*
 * Skips the call when the callback is null, so callers need no null check. Every overload ends in
 * call(callback, value).
 */
package app.core.util.callback;

/**
 * 回调的空安全调用工具；也可以作为回调的匿名实现基类
 */
public abstract class CallbackUtil<T> implements Callback<T> {

    public static void call(Callback<Void> callback) {
        call(callback, null);
    }

    public static <T> void call(Callback<T> callback, T value) {
        if (callback != null) {
            callback.onCall(value);
        }
    }

    public static void invoke(Callback<Void> callback) {
        call(callback, null);
    }

    public static <T> void invoke(Callback<T> callback, T value) {
        call(callback, value);
    }

    public static void safeCall(Callback<Void> callback) {
        call(callback, null);
    }

    /**
     * Passes null as the value, so any T used here must accept a null argument.
     */
    public static <T> void complete(Callback<T> callback) {
        call(callback, null);
    }
}
