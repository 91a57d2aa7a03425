/*
 * Reads one config value through ConfigValues when the class is first loaded and logs it, and
 * defines two enums of position markers.
 */
package com.teldevex;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.config.ConfigValues;

public class TeldeVexConfig {

    /**
     * This is assigned during class initialisation, before the static block below logs it, so it
     * keeps one value for the life of the process.
     */
    public static final String configValue = ConfigValues.get("", "");
    static {
        LogUtils.d("", "" + configValue);
    };

    public static enum PositionCode {

        unknown(""),
        POSITION_1(""),
        POSITION_2(""),
        POSITION_3(""),
        POSITION_4(""),
        POSITION_5(""),
        POSITION_6(""),
        POSITION_7(""),
        POSITION_8(""),
        POSITION_9(""),
        ;
        private String value;
        PositionCode(String pos) {
            this.value = pos;
        }
        public String getValue() {
            return value;
        }
    }

    /**
     * Unlike PositionCode, each constant here carries the integer matching its name, so POSITION_2
     * returns 2.
     */
    public static enum PositionIndex {
        POSITION_1(1),
        POSITION_2(2),
        ;
        private int value;
        PositionIndex(int pos) {
            this.value = pos;
        }
        public int getValue() {
            return value;
        }
    }
}
