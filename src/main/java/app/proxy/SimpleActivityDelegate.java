/*
 * Delegate that adds nothing of its own; the Activity runs with the inherited default behaviour.
 */
package app.proxy;

/**
 * 简单的Activity代理类
 */
public class SimpleActivityDelegate extends ActivityDelegate {
    public static final String TAG = "g";

    public SimpleActivityDelegate() {
    }

}
