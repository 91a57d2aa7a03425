/*
 * Turns wheel config, draw results, pairs and plain values into debug lines under one tag through
 * LuckyLog. Every method accepts null.
 */
package com.mivoria.ui.main.spin.util;

import androidx.core.util.Pair;

import com.mivoria.data.model.LotteryRecord;
import com.mivoria.data.model.LotteryResult;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.util.LuckyLog;

/**
 * Debug logging for the wheel and the slot machine.
 */
public final class SpinLogUtils {
    private static final String TAG = "SpinLog";

    private SpinLogUtils() {
    }

    public static void logConfig(ActivityItem config) {
        if (config == null) {
            LuckyLog.debug(TAG, "config: null");
            return;
        }
        // A null award list counts as 0 awards instead of failing.
        LuckyLog.debug(TAG, "config: id=" + config.getId() + " max/day=" + config.getMaxLotteryCountPerDay()
                + " awards=" + (config.getAwards() == null ? 0 : config.getAwards().size()));
    }

    public static void logResult(LotteryResult result) {
        // A null result or award list logs "none"; an empty award list logs nothing at all.
        if (result == null || result.getAwards() == null) {
            LuckyLog.debug(TAG, "result: none");
            return;
        }
        // One line per award, each repeating the play id so lines from one draw can be grouped.
        for (LotteryRecord award : result.getAwards()) {
            LuckyLog.debug(TAG, "result: play=" + result.getPlayId() + " lottery=" + award.getLotteryId()
                    + " award=" + award.getId() + " type=" + award.getType() + " content=" + award.getContent());
        }
    }

    public static void logPair(Pair<?, ?> pair) {
        LuckyLog.debug(TAG, "pair: " + (pair == null ? "null" : pair.first + ", " + pair.second));
    }

    public static void logValue(Object value) {
        // String concatenation prints a null value as "null".
        LuckyLog.debug(TAG, "value: " + value);
    }
}
