package com.ashokvarma.bottomnavigation.utils;

import com.mivoria.data.AppConfig;

/**
 * An app helper that sits in this package beside the rounded views (cornor): whether the raffle
 * screens hide their "win" and award-type labels. Like the rest of the cash wording, they are
 * shown only to paid-channel users.
 */
public final class RewardLabels {

    private RewardLabels() {
    }

    public static boolean isHidden() {
        return !AppConfig.getInstance().isFromPaidChannel();
    }
}
