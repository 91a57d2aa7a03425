/*
 * Declares a one-argument callback that returns a value of type R.
 */
package app.core.util.callback;

/**
 * 带返回值的单参数回调
 */
public interface ResultCallback<P, R> {
    R onCall(P p);
}
