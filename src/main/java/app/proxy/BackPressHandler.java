/*
 * Receives a back press and returns true when it consumed it.
 */
package app.proxy;

/**
 * 回调事件分发的类
 */
public interface BackPressHandler {

    boolean handleBackPress();

}
