/*
 * Single entry point that hands out the shared instance of each preference class. Each getter
 * delegates to that class's lazily created singleton.
 */
package com.mivoria.data.config2;

public class PrefsHub {

    public static SignPrefs getSignPrefs() {

        return SignPrefs.getInstance();
    }

    public static ChessPrefs getChessPrefs() {

        return ChessPrefs.getInstance();
    }

    public static DailyMissionPrefs getDailyMissionPrefs() {

        return DailyMissionPrefs.getInstance();
    }

    public static CollectPrefs getCollectPrefs() {

        return CollectPrefs.getInstance();
    }
}
