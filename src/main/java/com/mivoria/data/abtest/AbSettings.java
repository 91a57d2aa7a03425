/*
 * Gson model of the A/B settings object that AbConfigManager2 deserializes from the first element
 * of cfgs and caches. List sections such as lucky_dice, one_line, new_comer and float_popup expose
 * only their first element and create a default element when the list is missing or empty, while
 * hint may be absent. Scalar fields start with built-in values, and several getters return fixed
 * values instead of their field. The getters at the bottom give alternate names that delegate to
 * the main ones.
 */
package com.mivoria.data.abtest;

import androidx.annotation.Nullable;

import app.core2.ArrayUtils;
import app.core2.JsonModel;

import com.google.gson.annotations.SerializedName;
import com.mivoria.data.config.ExchangeConfig;
import com.mivoria.data.config.TimesConfig;

import java.util.Collections;
import java.util.List;

/**
 * @说明 AB配置对象
 */
public class AbSettings extends JsonModel {

    @SerializedName("lucky_dice")
    private List<LuckyDiceConfig> luckyDice;
    @SerializedName("hint")
    private List<HintConfig> hints;

    //OneLine消息推送配置
    @SerializedName("one_line")
    private List<TimesConfig> oneLine;
    @SerializedName("new_comer")
    private List<ExchangeConfig> newComer;
    @SerializedName("float_popup")
    private List<FloatPopupConfig> floatPopup;


    /***广告候选池*/
    // 广告候选池等待时间（单位：s）
    @SerializedName("ad_time")
    private final int adTime = 2;
    // 广告候选池展示间隔（单位：s）s
    @SerializedName("ad_space")
    private final int adSpace = 3;
    /**加锁页*/
    // 加锁页自动消失的时间（单位：s）
    @SerializedName("lock_time")
    private final int lockTime = 4;
    // 加锁页展示间隔（单位：s）
    @SerializedName("lock_space")
    private final int lockSpace = 2;
    /**开奖dialog*/
    // 开奖dialog广告位顺序
    @SerializedName("ad_sort")
    private final int adSort = 0;
    // 免费抽一次
    @SerializedName("free_count")
    private final int freeCount = 1;
    // 幸运盘免费抽一次
    @SerializedName("tiger_free_count")
    private final int tigerFreeCount = 1;
    // 免费抽一次开关po
    @SerializedName("conduct_switch")
    private final int conductSwitch = 0;

    /**小圆圈模块*/
    // 去广告卡片展示次数
    @SerializedName("show_time")
    private final int showTime = 0;
    // 去广告功能免费的过程中快速抽奖功能在参与方格中显示
    @SerializedName("free_square")
    private final int freeSquare = 1;
    // 弹窗间隔
    @SerializedName("show_space")
    private final int showSpace = 0;

    /**围观者*/
    @SerializedName("popup_time")
    private final int popupTime = 2;
    @SerializedName("popup_type")
    private final String popupType = "0";

    /**插屏广告参数*/
    //抢单插屏广告
    @SerializedName("snatch_ad")
    private final int snatchAd = 1;

    //"道具扣减后弹窗"开关
    @SerializedName("pop_start")
    private String popStart = "90";

    //道具扣减后弹窗"配置
    @SerializedName("pop_gap")
    private String popGap = "120";



    @Nullable
    public LuckyDiceConfig getLuckyDice() {
        // A missing or empty list is replaced by a one-element list holding a default
        // LuckyDiceConfig, so later calls reuse that same default instance.
        if (ArrayUtils.isEmpty(luckyDice)) {
            this.luckyDice = Collections.singletonList(new LuckyDiceConfig());
        }
        return ArrayUtils.getFirst(this.luckyDice);
    }

    @Nullable
    public HintConfig getHint() {
        // Unlike the other list getters, a missing or empty hint list yields null, so callers must
        // handle an absent hint.
        if (hints == null || hints.isEmpty()) {
            return null;
        }

        return hints.get(0);
    }

    @Nullable
    public TimesConfig getOneLine() {
        // Same replace-with-default rule as getLuckyDice, using a new TimesConfig.
        if (ArrayUtils.isEmpty(oneLine)) {
            this.oneLine = Collections.singletonList(new TimesConfig());
        }
        return ArrayUtils.getFirst(this.oneLine);
    }

    @Nullable
    public ExchangeConfig getNewComer() {
        // Same replace-with-default rule, using a new ExchangeConfig.
        if (ArrayUtils.isEmpty(newComer)) {
            this.newComer = Collections.singletonList(new ExchangeConfig());
        }
        return ArrayUtils.getFirst(this.newComer);
    }

    @Nullable
    public FloatPopupConfig getFloatPopup() {
        // Same replace-with-default rule, using a new FloatPopupConfig.
        if (ArrayUtils.isEmpty(floatPopup)) {
            this.floatPopup = Collections.singletonList(new FloatPopupConfig());
        }
        return ArrayUtils.getFirst(this.floatPopup);
    }

    public Long getPopStart() {
        // Converts the string field with 90 as the fallback passed to ArrayUtils.parseLong; the
        // field itself also starts at "90" when the key is absent.
        return ArrayUtils.parseLong(this.popStart, 90L);
    }

    public Long getPopGap() {
        // Same conversion as getPopStart, with 120 as the fallback.
        return ArrayUtils.parseLong(this.popGap, 120L);
    }

    public int getAdTime() {
        return adTime;
    }

    public int getAdSpace() {
        return adSpace;
    }

    public int getLockTime() {
        return lockTime;
    }

    public int getLockSpace() {
        return lockSpace;
    }

    public int getAdSort() {
        return adSort;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public int getTigerFreeCount() {
        return tigerFreeCount;
    }

    public int getConductSwitch() {
        // 固定返回1，不使用下发的开关值
        return 1;
    }

    public int getShowTime() {
        return showTime;
    }

    /**
     * Returns 0 whatever the free_square field holds.
     */
    public int getFreeSquare() { return 0;}

    public int getShowSpace() {
        return showSpace;
    }

    public int getPopupTime() {
        return popupTime;
    }

    /**
     * Always false; popup_time and popup_type do not affect it.
     */
    public boolean isPopupEnabled() {
        return false;
    }
    public int getSnatchAd() {return snatchAd;}

    // The same settings under the names the screens use.

    public int getAdStart() {
        return getAdTime();
    }

    public int getAdInterval() {
        return getAdSpace();
    }

    public int getLockStart() {
        return getLockTime();
    }

    public int getLockInterval() {
        return getLockSpace();
    }

    @Nullable
    public HintConfig getHintConfig() {
        return getHint();
    }

    @Nullable
    public ExchangeConfig getExchangeConfig() {
        return getNewComer();
    }

    @Nullable
    public ExchangeConfig getNewUserAbConfig() {
        // Returns the same object as getExchangeConfig, since both read new_comer.
        return getNewComer();
    }

    public int getFreeTimes() {
        // getFreeTimes and getFreePlays both read free_count, so they always agree.
        return getFreeCount();
    }

    public int getFreePlays() {
        return getFreeCount();
    }

    /** The slot machine's free plays (tiger_free_count). */
    public int getSlotFreeTimes() {
        return getTigerFreeCount();
    }
}
