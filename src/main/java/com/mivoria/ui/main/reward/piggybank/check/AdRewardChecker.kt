package com.mivoria.ui.main.reward.piggybank.check

import com.mivoria.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Day and time helper for the piggy bank's daily record. A record is a time in milliseconds; it
 * belongs to "today" when it falls between this day's local midnight and the next one.
 */
object AdRewardChecker {

    @JvmStatic
    fun getCurrentTime(): Long = System.currentTimeMillis()

    /**
     * Local midnight at the start of the current day.
     */
    @JvmStatic
    fun dayStartMillis(): Long = TimeUtils.getInstance().getDayStart(getCurrentTime())

    /**
     * The value stored as the daily record: the start of the current day.
     */
    @JvmStatic
    fun today(): Long = dayStartMillis()

    @JvmStatic
    fun isToday(time: Long): Boolean = TimeUtils.getInstance().getDayStart(time) == dayStartMillis()

    /**
     * A record can still be used while it is from today; an older one means the daily counters
     * are due for a reset.
     */
    @JvmStatic
    fun isAvailable(record: Long): Boolean = isToday(record)

    /**
     * The next local midnight, when the daily counters reset.
     */
    @JvmStatic
    fun getNextResetTime(): Long =
        // 36 hours past midnight always lands inside the next day, also across a DST change.
        TimeUtils.getInstance().getDayStart(dayStartMillis() + TimeUnit.HOURS.toMillis(36))

    @JvmStatic
    fun formatTime(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))
}
