/*
 * Gson model for the lucky_dice section. Each getter converts its string field to an int and falls
 * back to a fixed positive default when the value is missing or negative.
 */
package com.mivoria.data.abtest;

import app.core2.ArrayUtils;
import app.core2.Preconditions;

import com.google.gson.annotations.SerializedName;

public class LuckyDiceConfig {

    /**首次掷色子获得的筛子数量*/
    @SerializedName("dice_first")
    private String diceFirst;

    /**给好友点赞时，主动拿到的骰子数量*/
    @SerializedName("dice_get")
    private String diceGet;

    /**新手转轮视觉全屏悬浮窗UI弹出节点*/
    @SerializedName("dice_ui")
    private String diceUi;

    /**新手转轮剩余次数，每点击一次广告减少几次*/
    @SerializedName("dice_ad")
    private String diceAd;


    public int getDiceFirst() {
        return parseDiceValue(diceFirst, 20);
    }

    public int getDiceGet() {
        return parseDiceValue(diceGet, 5);
    }

    public int getDiceUi() {
        return parseDiceValue(diceUi, 1);
    }

    public int getDiceAd() {
        return parseDiceValue(diceAd, 1);
    }


    private static int parseDiceValue(String val, int def) {
        Preconditions.checkState(def > 0);

        // ArrayUtils.parseInt is given -1 as its fallback, and any negative result uses def.
        // Example: "3" gives 3, "-2" gives def, and "0" is kept as 0.
        final int ret = ArrayUtils.parseInt(val, -1);
        return ret >= 0 ? ret : def;
    }

}
