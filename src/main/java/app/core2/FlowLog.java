/*
 * A static logger that can be switched on and off: nothing is printed until setEnabled(true), and
 * every message goes out under one shared tag that setTag can change. Each level method builds the
 * text as an optional "[clazzName] " prefix followed by all arguments joined with no separator,
 * and then prints it. When the last argument is a Throwable, its stack trace is printed as well.
 * Long texts are split into pieces of at most 3000 characters.
 */
package app.core2;

import android.text.TextUtils;
import android.util.Log;

public class FlowLog {
    private static String tag = "【FlowLog】";
    private static boolean enabled = false;

    public static void setTag(String tag) {
        FlowLog.tag = tag;
    }

    public static void setEnabled(boolean enabled) {
        FlowLog.enabled = enabled;
    }

    private static String formatMessage(String clazzName, Object[] objects) {
        // skipNull is false, so null arguments appear as the text "null" instead of being dropped.
        LogBuilder builder = new LogBuilder().setSkipNull(false);
        if (!TextUtils.isEmpty(clazzName)) {
            builder.append("[").append(clazzName).append("] ");
        }
        builder.append(objects);
        return builder.toString();
    }

    public static void verbose(String clazzName, Object... objects) {
        if (enabled) {
            String message = formatMessage(clazzName, objects);
            // Only the last argument is checked for a Throwable; a Throwable anywhere else in the
            // list is just added to the text.
            Object object = ArrayUtils.last(objects);
            printLog(Log.VERBOSE, clazzName, message, object instanceof Throwable ? (Throwable) object : null);
        }
    }

    public static void warn(String clazzName, Object... objects) {
        if (enabled) {
            String message = formatMessage(clazzName, objects);
            Object object = ArrayUtils.last(objects);
            printLog(Log.WARN, clazzName, message, object instanceof Throwable ? (Throwable) object : null);
        }
    }

    public static void debug(String clazzName, Object... objects) {
        if (enabled) {
            String message = formatMessage(clazzName, objects);
            Object object = ArrayUtils.last(objects);
            printLog(Log.DEBUG, clazzName, message, object instanceof Throwable ? (Throwable) object : null);
        }
    }

    public static void error(String clazzName, Object... objects) {
        if (enabled) {
            String message = formatMessage(clazzName, objects);
            Object object = ArrayUtils.last(objects);
            printLog(Log.ERROR, clazzName, message, object instanceof Throwable ? (Throwable) object : null);
        }
    }

    public static void logThrowable(Throwable throwable) {
        if (enabled && throwable != null) {
            // Prints with no class prefix, uses the throwable's toString as the message, and then
            // prints its stack trace.
            printLog(Log.ERROR, null, throwable.toString(), throwable);
        }
    }

    /**
     * 单条Log长度有限，超过3000个字符时分段打印
     */
    private static void printLog(int priority, String clazzName, String message, Throwable throwable) {
        int textLength = ArrayUtils.length(message);
        if (textLength > 3000) {
            // The piece count is the ceiling of length / 3000. For example, 7000 characters give 2
            // + 1 = 3 pieces: 0-3000, 3000-6000 and 6000-7000. A text of exactly 3000 characters
            // goes out in one call through the else branch.
            int count = textLength / 3000
                    + (((textLength % 3000) > 0) ? 1 : 0);
            for (int i = 0; i < count; i++) {
                int start = i * 3000;
                int end = start + 3000;
                String content = (end < textLength) ? message.substring(start, end)
                        : message.substring(start);
                Log.println(priority, tag, content);
            }
        } else {
            Log.println(priority, tag, message);
        }
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
