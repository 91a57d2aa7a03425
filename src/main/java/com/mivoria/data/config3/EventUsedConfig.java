/*
 * Counts how many times each event id has been used on the current server day, with one encrypted
 * key per event. recordUsage asks findRecord for today's count, adds one and stores the result
 * with that day's server midnight. findRecord and getRecordCount accept a stored record only while
 * the server clock lies inside the day that starts at its timestamp, so counts fall back to zero
 * the next day without any cleanup. A separate one-time cover-used flag lives in the same file.
 */
package com.mivoria.data.config3;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.mivoria.data.config.base.BaseConfig;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.data.model.ServerTimeAware;

import app.core2.ArrayUtils;
import app.core2.PrefsStorage;

import java.util.Calendar;

public class EventUsedConfig extends BaseConfig {
    private static volatile EventUsedConfig instance;

    private EventUsedConfig() {
        super(new PrefsStorage(ConfigStore.getPreferences("EventUsedConfig")));
    }

    public static EventUsedConfig getInstance() {
        if (instance == null) {
            synchronized (CtrlConfig.class) {
                if (instance == null) {
                    instance = new EventUsedConfig();
                }
            }
        }
        return instance;
    }

    /** 获取指定事件本日已被使用的次数 */
    public int getRecordCount(ServerTimeAware props, int eventId) {
        Pair<Long, Integer> record = findRecord(props, eventId);
        // A missing, expired or unparsable record reads as 0.
        return record == null || record.second == null ? 0 : record.second;
    }

    public Pair<Long, Integer> findRecord(ServerTimeAware props, int eventId) {

        String key = "event_count_record_" + eventId;

        // 读取记录并判断是否在当天（自定义00:00～次日00:00）范围内
        String recordStr = getStore().getEncryptedPrefs().getString(key, null);
        Pair<Long, Integer> record = null;
        if (!TextUtils.isEmpty(recordStr)) {
            // The stored format is "<midnightMillis>:<count>"; any string that does not split into
            // exactly two parts is ignored and null is returned.
            String[] records = recordStr.split(":");
            if (ArrayUtils.count(records) == 2) {
                // A parse failure gives -1, which the mills > 0 && count > 0 check below rejects.
                long mills = ArrayUtils.parseLong(records[0], -1);
                int count = ArrayUtils.parseInt(records[1], -1);

                Calendar timeCalendar = props.getServerCalendar();
                timeCalendar.setTimeInMillis(mills);
                Calendar dayAfterCalendar = (Calendar) timeCalendar.clone();  // 获取次日日历

                // On a lenient Calendar, adding one to DAY_OF_MONTH rolls over month ends (31 Jan
                // + 1 becomes 1 Feb), giving the same clock time on the following day.
                dayAfterCalendar.set(Calendar.DAY_OF_MONTH, dayAfterCalendar.get(Calendar.DAY_OF_MONTH) + 1);

                Calendar curCalendar = props.getServerCalendar();

                // Example: stored midnight M with count 3. At M + 5 h the time lies inside (M, M +
                // 24 h), so (M, 3) is returned. At M + 25 h the result is null, so getRecordCount
                // gives 0 and recordUsage restarts at 1.
                if (mills > 0 && count > 0
                        && curCalendar.after(timeCalendar)
                        && curCalendar.before(dayAfterCalendar)) {

                    record = new Pair<>(mills, count);
                }
            }
        }

        return record;
    }

    /** 记录事件使用次数 */
    public void recordUsage(ServerTimeAware props, int eventId) {
        String key = "event_count_record_" + eventId;

        Pair<Long, Integer> record = findRecord(props, eventId);// 取已有记录

        // Truncating the server time to midnight stores the start of the day, which is the point
        // findRecord measures its window from.
        Calendar todayCalendar = props.getServerCalendar();

        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);// 重置至零点
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        // With no valid record today the count is 1; otherwise it is the previous count plus one,
        // e.g. 2 becomes 3.
        int count = record == null || record.second == null ? 1 : (1 + record.second);

        // 重置记录时间戳标识零点时间
        String recordStr = todayCalendar.getTimeInMillis() + ":" + count;
        getStore().getEncryptedPrefs().putString(key, recordStr);
    }

    public boolean isCoverUsed() {
        return getStore().getEncryptedPrefs().getBoolean("cover_used", false);
    }

    public void markCoverUsed() {
        getStore().getEncryptedPrefs().putBoolean("cover_used", true);
    }
}
