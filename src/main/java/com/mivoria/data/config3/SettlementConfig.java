/*
 * Encrypted store for a local settlement amount and for a list of millisecond timestamps kept as
 * one semicolon-joined string. getSettlementRecords parses that string, appendRecords extends the
 * parsed list and saveSettlementRecords writes it back. Every accessor is synchronized on the
 * singleton, so the read-modify-write in appendRecords does not interleave with other calls on
 * this instance.
 */
package com.mivoria.data.config3;

import android.text.TextUtils;

import com.mivoria.data.config.base.BaseConfig;
import com.mivoria.data.config.base.ConfigStore;

import app.core2.ArrayUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 结算相关记录，使用加密存储
 */
public class SettlementConfig extends BaseConfig {

    private static volatile SettlementConfig instance;

    private SettlementConfig() {
        // The raw SharedPreferences goes to the BaseConfig constructor that wraps it in a
        // PrefsStorage.
        super(ConfigStore.getPreferences("SettlementConfig"));
    }

    public static SettlementConfig getInstance() {
        if (instance == null) {
            synchronized (CtrlConfig.class) {
                if (instance == null) {
                    instance = new SettlementConfig();
                }
            }
        }
        return instance;
    }

    /** 获取本地结算值 */
    public synchronized double getLocalSettlement() {
        double value;

        // Returns 0 when nothing has been stored.
        value = getStore().getEncryptedPrefs().getDouble("local_settlement_record", 0);

        return value;
    }

    /** 获取本地结算记录列表 */
    public synchronized List<Long> getSettlementRecords() {

        String records = getStore().getEncryptedPrefs().getString("local_settlement_records", null);
        // Stays null, not an empty list, when no string is stored.
        List<Long> list = null;

        if (!TextUtils.isEmpty(records)) {
            // Stored strings end with ";", and String.split drops the trailing empty piece, e.g.
            // "10;11;" gives ["10", "11"].
            String[] arr = records.split(";");
            list = new LinkedList<>();

            int length = ArrayUtils.count(arr);
            for (int i = 0; i < length; i++) {

                long time = ArrayUtils.parseLong(arr[i], -1);
                // Entries that fail to parse come back as -1 and are skipped, as are negative
                // values.
                if (time >= 0) {
                    list.add(time);
                }
            }
        }

        return list;
    }

    /** 设置本地结算值 */
    public synchronized void setLocalSettlement(double value) {

        getStore().getEncryptedPrefs().putDouble("local_settlement_record", value);
    }

    /** 追加 {@code count} 个记录 */
    public synchronized void appendRecords(long count) {

        // This is the current wall-clock time in milliseconds.
        long timeStamp = System.currentTimeMillis();

        // 取原有记录
        List<Long> oriData = getSettlementRecords();
        if (oriData == null) {

            oriData = new LinkedList<>();
        }

        // Each new record gets its own value: count 3 at timestamp 1000 appends 1000, 1001 and
        // 1002. A count of 0 or less appends nothing but still rewrites the stored string.
        for (long i = 0; i < count; i++) {
            oriData.add(i + timeStamp);
        }

        saveSettlementRecords(oriData);

    }

    public synchronized void saveSettlementRecords(List<Long> records) {

        // Each entry is followed by ";", so [5, 6] is saved as "5;6;" and an empty list as an
        // empty string.
        StringBuilder newRecord = new StringBuilder();

        int size = ArrayUtils.size(records);
        for (int i = 0; i < size; i++) {
            newRecord.append(records.get(i));
            newRecord.append(";");
        }

        // 存储新记录
        getStore().getEncryptedPrefs().putString("local_settlement_records", newRecord.toString());
    }
}
