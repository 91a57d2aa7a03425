/*
 * Tells whether the current local time of day lies strictly between two "HH:mm:ss" strings. It
 * formats and re-parses now so that all three dates share the same day and only the clock time is
 * compared.
 */
package com.mivoria.push.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeWindowUtil {

    public static boolean isNowInRange(String from, String to) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date nowTime = null;
        Date startTime = null;
        Date endTime = null;

        try {
            // Formatting and re-parsing drops the date part, leaving only hours, minutes and
            // seconds on the same base day as the parsed bounds.
            nowTime = dateFormat.parse(dateFormat.format(new Date()));
            startTime = dateFormat.parse(from);
            endTime = dateFormat.parse(to);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBetween(nowTime, startTime, endTime);
    }

    private static boolean isBetween(Date nowTime, Date startTime, Date endTime) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        // set start time
        Calendar start = Calendar.getInstance();
        start.setTime(startTime);

        // set end time
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        // Both ends are exclusive and the window cannot wrap midnight. A range from 22:00:00 to
        // 06:00:00 is never true, because now cannot be after 22:00 and before 06:00 on the same
        // base day.
        return date.after(start) && date.before(end);
    }
}
