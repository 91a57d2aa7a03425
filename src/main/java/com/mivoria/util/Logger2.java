/*
 * Sends untagged messages to LuckyLog under the single tag "Lucky". The short names (d, i, e, log)
 * are aliases that go through the level methods. Printer offers the same calls on an object, for
 * callers that need an instance rather than static methods.
 */
package com.mivoria.util;

/**
 * 不带标签的日志入口，统一使用"Lucky"标签输出到{@link LuckyLog}；Kotlin代码通过{@link #printer}调用
 */
public class Logger2 {

    private static final String TAG = "Lucky";

    /**
     * One shared, stateless instance; each Printer method only forwards to a static Logger2
     * method.
     */
    public static final Printer printer = new Printer();

    public static void verbose(String message) {
        LuckyLog.verbose(TAG, message);
    }

    public static void debug(String message) {
        LuckyLog.debug(TAG, message);
    }

    public static void info(String message) {
        LuckyLog.info(TAG, message);
    }

    public static void warn(String message) {
        LuckyLog.info(TAG, message);
    }

    public static void error(String message) {
        LuckyLog.error(TAG, message);
    }

    public static void d(String message) {
        debug(message);
    }

    public static void i(String message) {
        info(message);
    }

    public static void e(String message) {
        error(message);
    }

    /**
     * log writes at debug level, the same as d and debug.
     */
    public static void log(String message) {
        debug(message);
    }

    public static class Printer {
        public void verbose(String message) {
            Logger2.verbose(message);
        }

        public void d(String message) {
            Logger2.debug(message);
        }

        public void debug(String message) {
            Logger2.debug(message);
        }

        public void logDebug(String message) {
            Logger2.debug(message);
        }

        public void log(String message) {
            Logger2.debug(message);
        }

        public void info(String message) {
            Logger2.info(message);
        }

        public void warn(String message) {
            Logger2.warn(message);
        }

        public void error(String message) {
            Logger2.error(message);
        }
    }
}
