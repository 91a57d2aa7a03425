/*
 * Builds one shared greenrobot EventBus lazily on first use. The bus is given a logger that writes
 * to Android's log under its own tag, but only while LogUtils' log switch is on. The event types
 * post through getInstance.
 */
package com.mivoria.util.event;

import android.util.Log;

import com.cs.bd.commerce.util.LogUtils;

import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Logger;

/**
 * 事件总线控制器
 */
public class EventBusHolder {

    // 事件总线的单例实例
    private static volatile EventBus instance;

    /**
     * 双重检查加锁获取事件总线单例实例
     */
    public static EventBus getInstance() {
        // The outer check avoids the lock once the bus exists. The inner check stops two threads
        // that both saw null from building two buses.
        if (instance == null) {
            synchronized (EventBusHolder.class) {
                if (instance == null) {
                    instance = EventBus.builder().logger(new EventBusLogger()).build();
                }
            }
        }
        return instance;
    }

    /**
     * 事件总线日志记录器，用于输出事件总线运行过程中的信息到日志
     */
    static class EventBusLogger implements Logger {

        // 日志标签
        final String tag = "LuckyEventBus";

        /**
         * 记录日志信息
         *
         * @param level 日志级别
         * @param msg   日志信息
         */
        @Override
        public void log(Level level, String msg) {
            // The switch is read on every call, so changes made through setShowLog apply at once.
            if (LogUtils.isShowLog()) {
                Log.println(toAndroidPriority(level), tag, msg);
            }
        }

        /**
         * 记录异常日志信息
         *
         * @param level     日志级别
         * @param msg       日志信息
         * @param throwable 异常信息
         */
        @Override
        public void log(Level level, String msg, Throwable throwable) {
            if (LogUtils.isShowLog()) {
                // The stack trace is appended after a newline as a single log entry.
                Log.println(toAndroidPriority(level), tag, msg + "\n" + Log.getStackTraceString(throwable));
            }
        }

        /**
         * 将日志级别转换为Android系统的日志优先级
         *
         * @param level 日志级别
         * @return Android系统的日志优先级
         */
        public static int toAndroidPriority(Level level) {
            // java.util.logging values are FINEST 300, FINER 400, FINE 500, CONFIG 700, INFO 800,
            // WARNING 900 and SEVERE 1000. So FINER maps to VERBOSE, FINE and CONFIG to DEBUG,
            // INFO to INFO, WARNING to WARN and SEVERE to ERROR.
            final int value = level.intValue();
            if (value < 800) { // below INFO
                if (value < 500) { // below FINE
                    return Log.VERBOSE;
                } else {
                    return Log.DEBUG;
                }
            } else if (value < 900) { // below WARNING
                return Log.INFO;
            } else if (value < 1000) { // below SEVERE
                return Log.WARN;
            } else {
                return Log.ERROR;
            }
        }
    }
}
