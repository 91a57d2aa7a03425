/*
 * Sums or extracts the numeric content of lottery records by type code: types 5 and 2 are totalled
 * as integers, type 4 as floats.
 */
package com.mivoria.util;

import java.util.List;

import app.core2.ArrayUtils;

import com.mivoria.data.model.LotteryRecord;

/**
 * Get total amount of each reward-type.
 */
public class RewardTotals {
    public static int sumType5Amounts(List<LotteryRecord> records) {
        int amount = 0;
        // The count comes from ArrayUtils.size; a null element still throws at getType. Example:
        // type-5 records "10" and "3" plus a type-4 record give 13.
        for (int i = 0, size = ArrayUtils.size(records); i < size; i++) {
            LotteryRecord record = records.get(i);
            if (record.getType() == 5) {
                // Integer totals wrap on overflow without error.
                amount += ArrayUtils.parseInt(record.getContent(), 0);
            }
        }

        return amount;
    }

    public static float sumType4Amounts(List<LotteryRecord> records) {
        float amount = 0f;
        for (int i = 0, size = ArrayUtils.size(records); i < size; i++) {
            LotteryRecord record = records.get(i);
            if (record.getType() == 4) {
                // Float addition rounds, so many fractional amounts may not sum exactly.
                amount += ArrayUtils.parseFloat(record.getContent(), 0f);
            }
        }

        return amount;
    }

    public static int sumType2Amounts(List<LotteryRecord> records) {
        int amount = 0;
        for (int i = 0, size = ArrayUtils.size(records); i < size; i++) {
            LotteryRecord record = records.get(i);
            if (record.getType() == 2) {
                amount += ArrayUtils.parseInt(record.getContent(), 0);
            }
        }

        return amount;
    }

    public static int getType5Amount(LotteryRecord record) {
        if (record.getType() == 5) return ArrayUtils.parseInt(record.getContent(), 0);
        return 0;
    }

    public static String getType4Value(LotteryRecord record) {
        if (record.getType() == 4) return record.getContent();
        // null marks a record of another type; type-4 content is returned unparsed.
        return null;
    }
}
