/*
 * Singleton wrapper over the preference store named SnatchMoneyConfig, holding the game's
 * persisted state. Stamina, its countdown, the period start and the player id go through the
 * store's encrypted prefs, which return -1 when a numeric value is absent. Flags and counters use
 * the store's plain accessors. Energy and SnatchMoneyHelper read and write these values through
 * getInstance.
 */
package com.mivoria.ui.main.snatch.state;

import android.text.TextUtils;

import com.mivoria.data.config.base.BaseConfig;
import com.mivoria.data.config.base.ConfigStore;
import com.mivoria.ui.main.snatch.SnatchUtils;
import com.mivoria.util.TimeUtils;

import app.core2.EncryptedPrefs;

public class SnatchMoneyPrefs extends BaseConfig {

    private SnatchMoneyPrefs() {
        super(ConfigStore.getPreferences("SnatchMoneyConfig"));
    }
//------------------------------------------------------------------
// 单例模式
//------------------------------------------------------------------

    private volatile static SnatchMoneyPrefs instance;

    public static SnatchMoneyPrefs getInstance() {
        if (instance == null) {
            synchronized (SnatchMoneyPrefs.class) {
                if (instance == null) {
                    instance = new SnatchMoneyPrefs();
                }
            }
        }
        return instance;
    }

//------------------------------------------------------------------
// 适用Config层
//------------------------------------------------------------------

    private int getInt(String key, int defValue) {
        // A stored value that cannot be parsed as a number returns the default instead of
        // throwing.
        try {
            return getStore().getEncryptedPrefs().getInt(key, defValue);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private long getLong(String key, long defValue) {
        try {
            return getStore().getEncryptedPrefs().getLong(key, defValue);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

//------------------------------------------------------------------
// 具体实现
//------------------------------------------------------------------

    public SnatchUser getUserInfo() {
        // Creates the player id and icon index on the first call and stores them, so later calls
        // return the same pair.
        EncryptedPrefs store = getStore().getEncryptedPrefs();
        String userId = store.getString("user_id", null);
        int iconIndex = getInt("user_head_icon_index", 0);
        if (TextUtils.isEmpty(userId)) {
            userId = SnatchUtils.generateId();
            iconIndex = SnatchUtils.randomFruitIndex();
            store.putString("user_id", userId);
            store.putInt("user_head_icon_index", iconIndex);
        }
        return new SnatchUser(SnatchUtils.getFruitIcon(iconIndex), userId);
    }

    public int getEnergyPoint() {
        // -1 means stamina was never saved; Energy treats it as full.
        return getInt("snatch_money_energy_point", -1);
    }

    public void setEnergyPoint(int energyPoint) {
        getStore().getEncryptedPrefs().putInt("snatch_money_energy_point", energyPoint);
    }

    public long getEnergyCountdownTimestamp() {
        // -1 also marks no running countdown; Energy's reset and full addEnergy save it back this
        // way.
        return getLong("energy_point_countdown_timestamp", -1);
    }

    public void setEnergyCountdownTimestamp(long energyCountdownTimestamp) {
        getStore().getEncryptedPrefs().putLong("energy_point_countdown_timestamp", energyCountdownTimestamp);
    }

    public void setLastGameResetTime(long lastGameResetTime) {
        getStore().getEncryptedPrefs().putLong("last_game_reset_time", lastGameResetTime);
    }

    public long getLastGameResetTime() {
        // -1 tells SnatchMoneyHelper.prepare that this is the first run.
        return getLong("last_game_reset_time", -1);
    }

    public void markEnteredSnatchMoney(){
        getStore().putBoolean("once_enter_snatch_money", true);
    }

    public void markGuideShown(){
        getStore().putBoolean("once_show_snatch_money_guide", true);
    }

    /**
     * Counts reward displays per calendar day. It returns 1 on the first show of a new day,
     * otherwise one more than the stored count; for example, a stored 3 from earlier today gives
     * 4, while a stored 3 from yesterday gives 1.
     */
    public int incrementRewardShowCount(long now){
        int todayShowCount = getStore().getInt("snatch_reward_today_show_count", 0);
        long lastShowTime = getStore().getLong("snatch_reward_show_time", -1);
        boolean isNewDay = TimeUtils.getInstance().isDifferentDay(lastShowTime, now);
        int newShowCount = isNewDay ? 1 : todayShowCount + 1;
        // The time is saved on every call, so the next call compares against the latest show.
        getStore().putLong("snatch_reward_show_time", now);
        getStore().putInt("snatch_reward_today_show_count", newShowCount);
        return newShowCount;
    }

    public void incrementSuccessCount(){
        int success = getStore().getInt("snatch_success_count", 0);
        getStore().putInt("snatch_success_count", success + 1);
    }

    public int getSuccessCount(){
        return getStore().getInt("snatch_success_count", 0);
    }

    public void resetSuccessCount(){
        getStore().putInt("snatch_success_count", 0);
    }
}
