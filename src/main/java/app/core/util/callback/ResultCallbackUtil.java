/*
 * Lets a missing result callback be invoked without a null check.
 */
package app.core.util.callback;

/**
 * 带返回值回调的空安全调用工具
 */
public class ResultCallbackUtil {

    /**
     * callback为null时返回null
     */
    public static <P, R> R invoke(ResultCallback<P, R> callback, P param) {
        return callback != null ? callback.onCall(param) : null;
    }
}
