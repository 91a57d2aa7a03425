/*
 * Sends app log output through LogUtils under one fixed tag, and only while the switch read by
 * isShowLog is on. Each level method first builds the text with buildMessage, which puts an
 * optional "[target]: " prefix before the message parts. Text of 3072 characters or more is logged
 * as consecutive 3072-character parts at the same level. setShowLog also turns FlowLog on or off
 * and gives it the same tag.
 */
package com.mivoria.util;

import android.text.TextUtils;

import com.cs.bd.commerce.util.LogUtils;

import app.core2.FlowLog;
import app.core2.LogBuilder;

/**
 * 日志工具类
 */
public class LuckyLog {

    /**
     * Sets both switches together, so FlowLog output and the level methods here are enabled or
     * disabled as one.
     */
    public static void setShowLog(boolean showLog) {
        LogUtils.setShowLog(showLog);
        FlowLog.setTag("【MivoRia】");
        FlowLog.setEnabled(showLog);
    }

    /**
     * Only LogUtils' flag is read, and every level method and printStackTrace is gated by it.
     */
    public static boolean isShowLog() {
        return LogUtils.isShowLog();
    }

    /**
     * The prefix is skipped for a null or empty tag. Null-skipping is switched off before the
     * varargs are appended after it.
     */
    private static String buildMessage(String tag, Object... messages) {
        LogBuilder builder = new LogBuilder();
        builder.setSkipNull(false);
        if (!TextUtils.isEmpty(tag)) {
            builder.append("[").append(tag).append("]: ");
        }
        return builder.append(messages).toString();
    }

    public static void verbose(String target, Object... message) {
        if (isShowLog()) {
            String tag = "【MivoRia】";
            String msg = buildMessage(target, message);
            int length = msg.length();
            // A message shorter than 3 * 1024 = 3072 characters goes out in one call.
            if (length < 3 * 1024) {
                LogUtils.v(tag, msg);
                return;
            }
            // The count is the ceiling of length / 3072. For example, 7000 characters give 2 + 1 =
            // 3 parts: [0,3072), [3072,6144) and [6144,7000). Exactly 3072 characters give one
            // part.
            int count = length / (3 * 1024) + ((length % (3 * 1024)) > 0 ? 1 : 0);
            for (int i = 0; i < count; i++) {
                int start = i * 3 * 1024;
                int end = start + 3 * 1024;
                // The final part uses substring(start), so end is never passed beyond the length.
                String part = end < length ? msg.substring(start, end) : msg.substring(start);
                LogUtils.v(tag, part);
            }
        }
    }

    public static void info(String target, Object... message) {
        if (isShowLog()) {
            String tag = "【MivoRia】";
            String msg = buildMessage(target, message);
            int length = msg.length();
            // The split below works as in verbose, at info level.
            if (length < 3 * 1024) {
                LogUtils.i(tag, msg);
                return;
            }
            int count = length / (3 * 1024) + ((length % (3 * 1024)) > 0 ? 1 : 0);
            for (int i = 0; i < count; i++) {
                int start = i * 3 * 1024;
                int end = start + 3 * 1024;
                String part = end < length ? msg.substring(start, end) : msg.substring(start);
                LogUtils.i(tag, part);
            }
        }
    }

    // Short form used by RaffleAdMixer and ExpireDialogFragment.
    public static void d(String target, Object... message) {
        // This forwards unchanged to debug.
        debug(target, message);
    }

    public static void debug(String target, Object... message) {
        if (isShowLog()) {
            String tag = "【MivoRia】";
            String msg = buildMessage(target, message);
            int length = msg.length();
            // The split below works as in verbose, at debug level.
            if (length < 3 * 1024) {
                LogUtils.d(tag, msg);
                return;
            }
            int count = length / (3 * 1024) + ((length % (3 * 1024)) > 0 ? 1 : 0);
            for (int i = 0; i < count; i++) {
                int start = i * 3 * 1024;
                int end = start + 3 * 1024;
                String part = end < length ? msg.substring(start, end) : msg.substring(start);
                LogUtils.d(tag, part);
            }
        }
    }

    /**
     * Only one message object is taken here, not varargs.
     */
    public static void debugWithThrowable(String target, Object message, Throwable t) {
        if (isShowLog()) {
            String tag = "【MivoRia】";
            String msg = buildMessage(target, message);
            int length = msg.length();
            if (length < 3 * 1024) {
                LogUtils.d(tag, msg, t);
            } else {
                int count = length / (3 * 1024) + ((length % (3 * 1024)) > 0 ? 1 : 0);
                for (int i = 0; i < count; i++) {
                    int start = i * 3 * 1024;
                    int end = start + 3 * 1024;
                    String part = end < length ? msg.substring(start, end) : msg.substring(start);
                    // The throwable is attached only to the final part, so its trace follows the
                    // whole message once and not after every part.
                    LogUtils.d(tag, part, i == count - 1 ? t : null);
                }
            }
        }
        // This runs outside the gate above, but printStackTrace checks the same switch. With
        // logging on, the throwable therefore goes both to LogUtils and to standard error.
        printStackTrace(t);
    }

    public static void error(String target, Object... message) {
        if (isShowLog()) {
            String tag = "【MivoRia】";
            String msg = buildMessage(target, message);
            int length = msg.length();
            // The split below works as in verbose, at error level.
            if (length < 3 * 1024) {
                LogUtils.e(tag, msg);
                return;
            }
            int count = length / (3 * 1024) + ((length % (3 * 1024)) > 0 ? 1 : 0);
            for (int i = 0; i < count; i++) {
                int start = i * 3 * 1024;
                int end = start + 3 * 1024;
                String part = end < length ? msg.substring(start, end) : msg.substring(start);
                LogUtils.e(tag, part);
            }
        }
    }

    public static void printStackTrace(Throwable throwable) {
        // Nothing is printed when logging is off or the throwable is null.
        if (isShowLog() && throwable != null) {
            throwable.printStackTrace();
        }
    }

}
