/*
 * Throws NullPointerException or IllegalStateException, with an optional message, when an argument
 * is null or a condition is false. checkNotNull returns its argument, so it can be used inline.
 */
package app.core2;

import java.util.Objects;

/**
 * 常用状态判断工具类
 */

public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        return checkNotNull(reference, null);
    }

    public static <T> T checkNotNull(T reference, String message) {
        Objects.requireNonNull(reference, message);
        return reference;
    }

    public static void checkState(boolean expression) {
        checkState(expression, null);
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
