package com.mivoria.data.model;

import java.util.Calendar;

/**
 * Beans that keep a server timestamp and derive current server time from it; propagateTimestamp
 * calls setTimestamp.
 */
public interface ServerTimeAware {
    /**
     * 设置服务器时间戳
     *
     * @param timestamp 服务器毫秒时间
     */
    void setTimestamp(long timestamp);

    /**
     * @return 与服务器一致的当前毫秒时间
     */
    long getServerTime();

    /**
     * 将{@link ServerTimeAware#getServerTime()} 封装成一个日历对象
     *
     * @return {@link ServerTimeAware#getServerTime()} 所获时间
     */
    Calendar getServerCalendar();
}
