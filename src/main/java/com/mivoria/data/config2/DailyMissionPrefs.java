/*
 * Stores daily-mission state in the config_common_v1 file: the first and last load times,
 * per-level progress, round and level ids, per-level reminder counts, a piece-count record and the
 * reminder switch. As in the collection prefs, the constructor reads or creates a salt in plain
 * storage, derives a key and attaches an EncryptedStore. The progress, id and piece-count
 * accessors go through that encrypted view. The first load time is written once, and
 * getDaysSinceFirstLoad counts whole calendar days from it.
 */
package com.mivoria.data.config2;

import android.text.TextUtils;

import app.core2.BinaryCodec;
import app.crypto.EncryptedStore;
import app.crypto.KeyDeriver;
import app.crypto.RandomBytes;

import com.mivoria.application.LuckyApplication;
import com.mivoria.util.TimeUtils;

public class DailyMissionPrefs extends PrefsBase {

    private static volatile DailyMissionPrefs instance;

    /**
     * Package-private and reached through PrefsHub. Double-checked locking on the volatile field
     * builds the instance, and its key, once.
     */
    static DailyMissionPrefs getInstance() {
        if (instance == null) {
            synchronized (DailyMissionPrefs.class) {
                if (instance == null) {
                    instance = new DailyMissionPrefs();
                }
            }
        }
        return instance;
    }

    private final EncryptedStore encryptedStore;

    private DailyMissionPrefs() {
        super(LuckyApplication.getContext(), "config_common_v1");

        // The salt is read before the key is built, because the key derivation takes it as input.
        byte[] digest = getOrCreateKey();
        byte[] key = new KeyDeriver.Builder("config_common_v1<KEY_PASSPHRASE>", 128).withSalt(digest).build().deriveKey();
        encryptedStore = new EncryptedStore.Builder().withKey(key).build();

        // Every encrypted accessor below depends on this line having run.
        this.store.setEncryptedStore(encryptedStore);
    }

    private byte[] getOrCreateKey() {
        byte[] digest;
        String uuid = store.getString("installation_uuid", null);
        // TextUtils.isEmpty covers both a missing value and an empty one, so either triggers a new
        // salt.
        if (!TextUtils.isEmpty(uuid)) {
            digest = BinaryCodec.fromHexString(uuid);
        } else {
            // Stored immediately, so later launches use the same salt and therefore derive the
            // same key.
            digest = RandomBytes.generate(128);
            uuid = BinaryCodec.toHexString(digest);
            store.putString("installation_uuid", uuid);
        }

        return digest;
    }

    /**
     * Called with the server time on every mission load; only the first one is kept.
     */
    public void updateServerTime(long now) {
        setFirstLoadTimeIfAbsent(now);
    }

    public void setFirstLoadTimeIfAbsent(long now) {
        // -1 marks the value as unset. Once any time is stored, later calls leave it unchanged.
        if (store.getLong("daily_mission_first_load_time", -1) == -1) {
            store.putLong("daily_mission_first_load_time", now);
        }
    }

    public int getDaysSinceFirstLoad(long now) {
        // When no first load is stored, now is used instead, so the result is 0.
        long firstLoadTime = store.getLong("daily_mission_first_load_time", now);
        long firstDayStart = TimeUtils.getInstance().getDayStart(firstLoadTime);
        long todayDayStart = TimeUtils.getInstance().getDayStart(now);
        // Example: a first load at 15:00 one day and now at 09:00 the next day give day starts
        // 86400000 ms apart, so the result is 1. Two loads on the same day give 0.
        return (int) ((todayDayStart - firstDayStart) / 86400000L);
    }

    public long getLastLoadTime() {
        // -1 when no load has been recorded.
        return store.getLong("daily_mission_last_load_time", -1);
    }

    public void setLastLoadTime(long now) {
        store.putLong("daily_mission_last_load_time", now);
    }


    public int getProgress(int level) {
        // Each level gets its own key, and a level that was never written reads 0.
        String key = "daily_mission_progress_id_" + level;
        return store.getEncryptedStore().getInt(key, 0);
    }

    public void setProgress(int level, int progress) {
        String key = "daily_mission_progress_id_" + level;
        store.getEncryptedStore().putInt(key, progress);
    }


    public int getRoundId(int level) {
        String key = "daily_mission_round_id_" + level;
        return store.getEncryptedStore().getInt(key, 0);
    }

    public void setRoundId(int level, int roundId) {
        String key = "daily_mission_round_id_" + level;
        store.getEncryptedStore().putInt(key, roundId);
    }

    public int getLevelId(int level) {
        // This key prefix differs from the other per-level entries. Changing it would leave
        // already stored level ids unread.
        String key = "key_daily_mission_level_id_" + level;
        return store.getEncryptedStore().getInt(key, 0);
    }

    public void setLevelId(int level, int levelId) {
        String key = "key_daily_mission_level_id_" + level;
        store.getEncryptedStore().putInt(key, levelId);
    }

    public int getRemindCount(int levelId) {
        // Kept in plain storage, unlike the progress and id values.
        String key = "daily_mission_remind_count_id_" + levelId;
        return store.getInt(key, 0);
    }

    public void setRemindCount(int levelId, int value) {
        String key = "daily_mission_remind_count_id_" + levelId;
        store.putInt(key, value);
    }


    public String getSpecialRewardPieceCount() {
        // null when nothing has been saved.
        return store.getEncryptedStore().getString("special_reward_piece_count", null);
    }

    public void setSpecialRewardPieceCount(String text) {
        store.getEncryptedStore().putString("special_reward_piece_count", text);
    }

    /**
     * The collection piece record (CollectCounter JSON) kept with the special-reward piece count.
     */
    public String getRecord() {
        // Shares the special_reward_piece_count entry, so saveRecord and
        // setSpecialRewardPieceCount overwrite each other.
        return getSpecialRewardPieceCount();
    }

    public void saveRecord(String json) {
        setSpecialRewardPieceCount(json);
    }

    /** The task reminder switch under the names the settings and reminder screens use. */
    public boolean isReminderEnabled() {
        return isTaskReminderOn();
    }

    public boolean isRemindEnabled() {
        return isTaskReminderOn();
    }

    public void setReminderEnabled(boolean on) {
        setTaskReminderOn(on);
    }

    public boolean isTaskReminderOn() {
        // The switch is on until it is explicitly turned off.
        return store.getBoolean("task_reminder_switch", true);
    }

    public void setTaskReminderOn(boolean newValue) {
        store.putBoolean("task_reminder_switch", newValue);
    }

}
