package com.mivoria.ui.main.home.store;

import androidx.core.util.Pair;

import com.mivoria.data.config.base.BaseConfig;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.data.model.ServerTimeAware;

import app.core2.ArrayUtils;
import app.core2.EncryptedPrefs;
import app.core2.PrefsStorage;

import java.util.Calendar;

/**
 * Persisted scratch-card usage. Regular cards count their uses per server day under
 * "card_used_<id>" as "<midnightMillis>:<count>"; collect cards are used once, ever, under
 * "card_used_once_<id>". The unlock and extra records keep "<midnightMillis>:<serial>" so the home
 * screen can tell whether they were written today.
 */
public class CardStore extends BaseConfig {
    private static volatile CardStore instance;

    private CardStore() {
        super(new PrefsStorage(ConfigStore.getPreferences("CardStore")));
    }

    public static CardStore getInstance() {
        if (instance == null) {
            synchronized (CardStore.class) {
                if (instance == null) {
                    instance = new CardStore();
                }
            }
        }
        return instance;
    }

    private EncryptedPrefs prefs() {
        return getStore().getEncryptedPrefs();
    }

    /**
     * Midnight of the server day the given clock is in.
     */
    private static long dayStart(ServerTimeAware clock) {
        Calendar cal = clock.getServerCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Reads "<millis>:<value>". A missing or malformed record gives a pair of nulls.
     */
    private Pair<Long, Integer> readRecord(String key) {
        String text = prefs().getString(key, null);
        if (text != null) {
            String[] parts = text.split(":");
            if (ArrayUtils.count(parts) == 2) {
                long millis = ArrayUtils.parseLong(parts[0], -1);
                int value = ArrayUtils.parseInt(parts[1], -1);
                if (millis > 0 && value >= 0) {
                    return Pair.create(millis, value);
                }
            }
        }
        return Pair.create(null, null);
    }

    private void writeRecord(String key, long millis, int value) {
        prefs().putString(key, millis + ":" + value);
    }

    /** Uses of a regular card on the current server day. */
    public int getUsedCount(ServerTimeAware event, int cardId) {
        Pair<Long, Integer> record = readRecord("card_used_" + cardId);
        if (record.first != null && record.first == dayStart(event)) {
            return record.second;
        }
        return 0;
    }

    /** Counts one more use of a regular card today; a record from another day starts over. */
    public void markUsed(ServerTimeAware event, int cardId) {
        writeRecord("card_used_" + cardId, dayStart(event), getUsedCount(event, cardId) + 1);
    }

    public boolean isUsedById(int cardId) {
        return prefs().getBoolean("card_used_once_" + cardId, false);
    }

    public void markUsedById(int cardId) {
        prefs().putBoolean("card_used_once_" + cardId, true);
    }

    /** Day stamp and queue size of the last extra unlock. */
    public Pair<Long, Integer> getExtraRecord() {
        return readRecord("card_extra_record");
    }

    public void saveExtraRecord(ServerTimeAware event, int serial) {
        writeRecord("card_extra_record", dayStart(event), serial);
    }

    /** Day stamp and record count of the last video unlock. */
    public Pair<Long, Integer> getUnlockRecord() {
        return readRecord("card_unlock_record");
    }

    public void saveUnlockRecord(ServerTimeAware event, int serial) {
        writeRecord("card_unlock_record", dayStart(event), serial);
    }

    /** Server time of the last bonus scratch, 0 when there was none. */
    public long getLastExtraTime() {
        return prefs().getLong("card_last_extra_time", 0L);
    }

    public void saveLastExtraTime(long serverTime) {
        prefs().putLong("card_last_extra_time", serverTime);
    }
}
