/*
 * Keeps collection-event values in its own preferences file, mostly through an encrypted view:
 * per-sequence piece counts, the last piece reset time and the daily marquee counters. The last
 * marquee play time stays in plain storage. The constructor first reads or creates a random salt
 * kept in plain storage, derives a key from that salt and a fixed passphrase, and attaches an
 * EncryptedStore built with the key; every encrypted accessor relies on that step. The reset
 * methods only write zeros, so callers decide when a period ends.
 */
package com.mivoria.data.config2;

import android.text.TextUtils;

import app.core2.BinaryCodec;
import app.crypto.EncryptedStore;
import app.crypto.KeyDeriver;
import app.crypto.RandomBytes;

import com.mivoria.application.LuckyApplication;

public class CollectPrefs extends PrefsBase {

    /**
     * Volatile for the double-checked lock in getInstance.
     */
    private static volatile CollectPrefs instance;

    /**
     * Package-private accessor used by PrefsHub. It builds the instance, and so the key, only
     * once.
     */
    static CollectPrefs getInstance() {
        if (instance == null) {
            synchronized (CollectPrefs.class) {
                if (instance == null) {
                    instance = new CollectPrefs();
                }
            }
        }

        return instance;
    }

    /**
     * Also attached to the underlying store, which is how the accessors below reach it through
     * store.getEncryptedStore().
     */
    private final EncryptedStore encryptedStore;

    private CollectPrefs() {
        super(LuckyApplication.getContext(), "config_collect_v1");

        // The salt has to come from the plain store before the key is derived. It cannot live in
        // the encrypted store, because that store needs the key to exist first.
        byte[] digest = getOrCreateKey();
        byte[] key = new KeyDeriver.Builder("config_collect_v1<KEY_PASSPHRASE>", 128).withSalt(digest).build().deriveKey();
        encryptedStore = new EncryptedStore.Builder().withKey(key).build();

        // Must run before any accessor below, since they all read the encrypted store from here.
        this.store.setEncryptedStore(encryptedStore);
    }

    private byte[] getOrCreateKey() {
        byte[] digest;
        // The salt bytes are kept as hex text under this key, in the plain store of this file.
        String uuid = store.getString("installation_uuid", null);
        // TextUtils.isEmpty treats both a missing (null) value and an empty value as absent, so
        // either one leads to a new salt.
        if (!TextUtils.isEmpty(uuid)) {
            digest = BinaryCodec.fromHexString(uuid);
        } else {
            // Saved right away, so later launches derive the key from this same salt instead of a
            // new random one.
            digest = RandomBytes.generate(128);
            uuid = BinaryCodec.toHexString(digest);
            store.putString("installation_uuid", uuid);
        }

        return digest;
    }

    public void setLastResetPieceCountTime(long timestamp) {
        store.getEncryptedStore().putLong("last_reset_piece_count_time", timestamp);
    }

    public long getLastResetPieceCountTime() {
        // -1 means no reset has been recorded.
        return store.getEncryptedStore().getLong("last_reset_piece_count_time", -1);
    }

    /**
     * Piece counts reset weekly, so the last reset is the start of the collection week.
     */
    public long getWeekStartTime() {
        return getLastResetPieceCountTime();
    }


    /**
     * Example: a stored count of 3 for seq 7 plus a countToAdd of 2 stores 5 under
     * piece_count_seq_7. A negative countToAdd lowers the count.
     */
    public void addPieceCount(int seq, int countToAdd) {
        String key = "piece_count_seq_" + seq;
        int count = getPieceCount(seq);
        int newCount = count + countToAdd;
        store.getEncryptedStore().putInt(key, newCount);
    }

    public int getPieceCount(int seq) {
        String key = "piece_count_seq_" + seq;
        return store.getEncryptedStore().getInt(key, 0);
    }

    public int getCount(int seq) {
        return getPieceCount(seq);
    }

    public void resetPieceCount(int seq) {
        String key = "piece_count_seq_" + seq;
        store.getEncryptedStore().putInt(key, 0);
    }


    public void setLastMarqueePlayTime(long timestamp) {
        // Unlike the counters, this value goes to the plain store.
        store.putLong("last_marquee_play_time", timestamp);
    }

    public long getLastMarqueePlayTime() {
        return store.getLong("last_marquee_play_time", -1);
    }


    public int getTodayMarqueeCount() {
        return store.getEncryptedStore().getInt("today_marquee_count", 0);
    }

    public void incrementTodayMarqueeCount() {
        int currentCount = getTodayMarqueeCount();
        store.getEncryptedStore().putInt("today_marquee_count", currentCount + 1);
    }

    public void resetTodayMarqueeCount() {
        store.getEncryptedStore().putInt("today_marquee_count", 0);
    }


    /**
     * Returns the count after the increment, so the first call after a reset returns 1.
     */
    public int incrementTodayMarqueeRewardPopShowCount() {
        int rewardPopShowCount = store.getEncryptedStore().getInt("today_marquee_reward_pop_show_count", 0);
        rewardPopShowCount++;
        store.getEncryptedStore().putInt("today_marquee_reward_pop_show_count", rewardPopShowCount);
        return rewardPopShowCount;
    }

    public void resetTodayMarqueeRewardPopShowCount() {
        store.getEncryptedStore().putInt("today_marquee_reward_pop_show_count", 0);
    }

}
