/*
 * A static logger like FlowLog, but with a fixed tag and a piece size of 3072 characters. Its
 * prefix comes from getTagName, which accepts a string, a Class or any object. Printing happens
 * only while enabled is true. After printing, each message is also handed, whole and not in
 * pieces, to the LogListener held by listenerProxy when that field is set.
 */
package app.core2;

import android.text.TextUtils;
import android.util.Log;

public class FrameLog {
    private static String TAG = "【FlowFrame】";
    private static boolean enabled = false;

    private static String formatMessage(String clazzName, Object[] objects) {
        LogBuilder builder = new LogBuilder().setSkipNull(false);
        if (!TextUtils.isEmpty(clazzName)) {
            builder.append("[").append(clazzName).append("] ");
        }
        builder.append(objects);
        return builder.toString();
    }

    public static String getTagName(Object objectOrClass) {
        String tag = null;
        // A CharSequence is used as it is. Otherwise the class, meaning the argument itself or its
        // runtime class, gives its name after the last dot, so app.core2.FrameLog becomes
        // FrameLog. A null argument gives null, and so no prefix.
        if (objectOrClass instanceof CharSequence) {
            tag = objectOrClass.toString();
        } else {
            Class<?> abcClass = objectOrClass instanceof Class ? (Class<?>) objectOrClass : objectOrClass != null ? objectOrClass.getClass() : null;
            String className = abcClass != null ? abcClass.getName() : null;
            if (className != null) {
                tag = className.substring(className.lastIndexOf(".") + 1);
            }
        }
        return tag;
    }

    public static void debug(Object objectOrClass, Object... objects) {
        if (enabled) {
            String clazzName = getTagName(objectOrClass);
            String message = formatMessage(clazzName, objects);
            Object object = ArrayUtils.last(objects);
            printLog(Log.DEBUG, clazzName, message, object instanceof Throwable ? (Throwable) object : null);
        }
    }

    public static void error(Object objectOrClass, Object... objects) {
        if (enabled) {
            String clazzName = getTagName(objectOrClass);
            String message = formatMessage(clazzName, objects);
            Object object = ArrayUtils.last(objects);
            printLog(Log.ERROR, clazzName, message, object instanceof Throwable ? (Throwable) object : null);
        }
    }

    /**
     * 单条Log长度有限，超过3072个字符时分段打印
     */
    private static void printLog(int priority, String clazzName, String message, Throwable throwable) {
        int textLength = ArrayUtils.length(message);
        if (textLength > 3072) {
            // The piece count is the ceiling of length / 3072. For example, 7000 characters give 2
            // + 1 = 3 pieces of 3072, 3072 and 856 characters.
            int count = textLength / 3072
                    + (((textLength % 3072) > 0) ? 1 : 0);
            for (int i = 0; i < count; i++) {
                int start = i * 3072;
                int end = start + 3072;
                String content = (end < textLength) ? message.substring(start, end)
                        : message.substring(start);
                Log.println(priority, TAG, content);
            }
        } else {
            Log.println(priority, TAG, message);
        }
        if (throwable != null) {
            throwable.printStackTrace();
        }
        // The listener receives the unsplit message, so it is called once per log call however
        // long the text is.
        if (listenerProxy != null) {
            ((LogListener) listenerProxy.getTarget()).onLog(priority, clazzName, message, throwable);
        }
    }

    private static MultiDelegateHandler listenerProxy;

    public interface LogListener {
        void onLog(int priority, String clazzName, String line, Throwable throwable);
    }
}
