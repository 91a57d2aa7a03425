/*
 * Holds the process-wide sign-in state and publishes it as LiveData. On first use it subscribes to
 * EventsManager's events; the first non-empty entry list builds a SignRecord from SignPrefs, uses
 * the first entry as its server clock, and builds the 14-day list. After that, refresh rebuilds
 * the list and schedules another refresh at the next day start. onSignClaimed persists a claim and
 * refreshes again.
 */
package com.mivoria.ui.daily.sign;

import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.config2.SignPrefs;
import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.event.EventsManager;
import com.mivoria.ui.daily.sign.model.SignDayState;
import com.mivoria.ui.daily.sign.model.SignRecord;
import com.mivoria.ui.daily.sign.model.SignRewards;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;
import com.mivoria.util.TimeUtils;

import app.core2.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class SignManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SignManager instance;

    private List<ActivityItem> signRecords;
    private ServerTimeAware rewardInfo;
    private SignRecord signData;
    /**
     * The mediator forwards event entry lists, and only non-empty ones.
     */
    private final MediatorLiveData<List<ActivityItem>> recordSource = new MediatorLiveData<>();
    private final MutableLiveData<List<SignDayState>> signDaysLiveData = new MutableLiveData<>();
    private final MutableLiveData<SignRecord> signDataLiveData = new MutableLiveData<>();

    private SignManager() {
        recordSource.addSource(EventsManager.getInstance().getEventsLiveData(), this::onRecordsChanged);
        // This one-shot observer removes itself on the first value, so setRecords runs only once;
        // later event updates never reach it.
        recordSource.observeForever(new Observer<List<ActivityItem>>() {
            @Override
            public void onChanged(List<ActivityItem> records) {
                recordSource.removeObserver(this);
                setRecords(records);
            }
        });
    }

    private void onRecordsChanged(ActivityGroup data) {
        List<ActivityItem> entries = data.getEntries();
        // Empty entry lists are skipped, so the first delivered value always has at least one
        // item.
        if (!ArrayUtils.isEmpty(entries)) {
            recordSource.postValue(entries);
        }
    }

    public static SignManager getInstance() {
        if (instance == null) {
            synchronized (SignManager.class) {
                if (instance == null) {
                    instance = new SignManager();
                }
            }
        }
        return instance;
    }

    private void setRecords(List<ActivityItem> records) {
        this.signRecords = records;
        // The first record doubles as the server-time source for the record and for the rollover
        // schedule.
        rewardInfo = ArrayUtils.first(records);
        SignPrefs prefs = PrefsHub.getSignPrefs();
        signData = new SignRecord(prefs.getSignDayCount(), prefs.getLastSignDayTime());
        signData.setClock(rewardInfo);
        refresh();
    }

    private void refresh() {
        refreshSignDays();
        scheduleDayRollover();
    }

    public void refreshSignDays() {
        SignRecord record = signData;
        // Before setRecords has run there is nothing to build, so external calls return without
        // posting anything.
        if (record == null || signRecords == null) {
            LuckyLog.debug("SignHelper", "refreshSignData: 尚未加载好数据，不进行刷新");
            return;
        }
        int count = record.getCount();
        LuckyLog.debug("SignHelper", "prepare: 当前是签到的第" + record.getDisplayCount() + "天，已经签到了" + count);

        final int size = 14;
        List<SignDayState> validList = new ArrayList<>(size);
        List<SignDayState> invalidList = new ArrayList<>();
        // Builds the days of the current 14-day cycle; expired days are moved to the end
        for (int i = 0; i < size; i++) {
            // This aligns to the start of the current 14-day cycle: count 17 gives 17 - 3 = 14, so
            // days 15 to 28; count 14 also gives 15 to 28; count 0 gives 1 to 14.
            int day = (count - count % size) + i + 1;
            SignDayState item = new SignDayState(day)
                    .setRecord(record)
                    .setRewards(SignRewards.create(day, signRecords));
            if (item.isExpired()) {
                invalidList.add(item);
            } else {
                validList.add(item);
            }
        }
        // Expired days go after the others, and each group keeps its day order.
        validList.addAll(invalidList);
        // postValue allows calls from any thread; if several posts happen before the main thread
        // runs, observers see only the latest one.
        signDaysLiveData.postValue(validList);
        signDataLiveData.postValue(record);
    }

    private void scheduleDayRollover() {
        // rewardInfo is set in setRecords, which always runs before the first refresh.
        long now = rewardInfo.getServerTime();
        // Refresh again when the next day starts
        long tomorrowStart = TimeUtils.getInstance().getDayStart(now) + DateUtils.DAY_IN_MILLIS;
        // The delay runs until the next day start; for example, six hours before midnight it is 6
        // hours.
        long delay = tomorrowStart - now;
        ThreadMode2.mainThread.executeDelayed(this::refresh, delay);
    }

    public LiveData<List<SignDayState>> getSignDays() {
        return signDaysLiveData;
    }

    /**
     * The live data is returned as mutable, so callers can also set values on it.
     */
    public MutableLiveData<SignRecord> getSignData() {
        return signDataLiveData;
    }

    public void onSignClaimed(SignRecord signData) {
        // A null record is ignored; otherwise the count and timestamp are saved before the rebuild
        // reads them back through the record.
        if (signData != null) {
            SignPrefs prefs = PrefsHub.getSignPrefs();
            prefs.setSignDayCount(signData.getCount());
            prefs.setLastSignDayTime(signData.getTimestamp());
            refresh();
        }
    }
}
