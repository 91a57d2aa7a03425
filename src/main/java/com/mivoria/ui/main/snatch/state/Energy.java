/*
 * Tracks a stamina pool capped at 100 that regains one point for every five minutes of server
 * time. load rebuilds the current value from the stored point count and countdown timestamp,
 * crediting each whole interval that has passed since that timestamp. load, reset, and every
 * successful spend or addEnergy end by passing this object to SnatchMoneyHelper.postEnergy, which
 * saves it to SnatchMoneyPrefs and publishes it. A nextRecoverTime of -1 means no countdown is
 * running.
 */
package com.mivoria.ui.main.snatch.state;

import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.util.LuckyLog;

import java.util.concurrent.TimeUnit;

public class Energy {

    // HP 最大值
    private static final int MAX_ENERGY = 100;
    // HP 恢复倒计时时间毫秒(5分钟一个HP)
    private static final long RECOVER_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    private int energy;
    /**
     * Start of the interval now counting toward the next point, in server milliseconds, or -1 when
     * no countdown runs.
     */
    private long nextRecoverTime;
    private ServerTimeAware clock;

    public Energy(ServerTimeAware clock) {
        this.clock = clock;
    }

    public int getEnergy() {
        return energy;
    }

    public long getNextRecoverTime() {
        return nextRecoverTime;
    }

    public long getRecoverInterval() {
        return RECOVER_INTERVAL;
    }

    public boolean isFull() {
        return energy >= MAX_ENERGY;
    }

    void load() {
        int spEnergy = SnatchMoneyPrefs.getInstance().getEnergyPoint();
        // -1 is the prefs default when nothing was saved, so a first load starts full.
        if (spEnergy == -1) {
            spEnergy = MAX_ENERGY;
        }
        long countdown = SnatchMoneyPrefs.getInstance().getEnergyCountdownTimestamp();
        long nextRecoverTime;
        int energy;
        if (spEnergy == MAX_ENERGY) {
            LuckyLog.debug("Energy", "load: HP已满");
            nextRecoverTime = countdown;
            energy = spEnergy;
        } else {
            long now = clock.getServerTime();
            // Counts whole intervals since the countdown started. For example, 90 stored points
            // and 12 minutes elapsed give offset 2, energy 92 and a countdown moved forward 10
            // minutes, so the 2 leftover minutes still count toward the next point.
            int offset = (int) ((now - countdown) / RECOVER_INTERVAL);
            energy = Math.min(spEnergy + offset, MAX_ENERGY);
            // 如果恢复完HP直接停止倒计时
            nextRecoverTime = energy < MAX_ENERGY ? countdown + offset * RECOVER_INTERVAL : -1;
            LuckyLog.debug("Energy", "load: 恢复HP至：" + energy + "，新的倒计时为：" + nextRecoverTime);
        }
        this.nextRecoverTime = nextRecoverTime;
        this.energy = energy;
        SnatchMoneyHelper.getInstance().postEnergy(this);
    }

    void save() {
        SnatchMoneyPrefs.getInstance().setEnergyPoint(energy);
        SnatchMoneyPrefs.getInstance().setEnergyCountdownTimestamp(nextRecoverTime);
    }

    void reset() {
        LuckyLog.debug("Energy", "reset: 重置体力");
        energy = MAX_ENERGY;
        nextRecoverTime = -1;
        SnatchMoneyHelper.getInstance().postEnergy(this);
    }

    public boolean canSpend(int spend) {
        int restEnergy = this.energy - spend;
        return restEnergy >= 0;
    }

    public void spend(int spend) {
        boolean canSpend = canSpend(spend);
        if (canSpend) {
            // Spending from full starts the recovery countdown now, because none was running.
            if (energy >= MAX_ENERGY) {
                nextRecoverTime = clock.getServerTime();
            }
            energy -= spend;
            SnatchMoneyHelper.getInstance().postEnergy(this);
        }
    }

    public void addEnergy(int addion) {
        this.energy = Math.min(this.energy + addion, MAX_ENERGY);
        if (energy == MAX_ENERGY) {
            nextRecoverTime = -1;
        }
        SnatchMoneyHelper.getInstance().postEnergy(this);
    }

    public int getMaxEnergy() {
        return MAX_ENERGY;
    }
}
