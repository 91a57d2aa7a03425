/*
 * State holding the outcome of a scratched ticket: prize name, value, code, amount and the
 * LotteryResult. The fields are plain, with no validation. ScratchPhase keeps a single shared
 * instance, so values from an earlier outcome remain until they are set again.
 */
package com.mivoria.ui.main.home.state;

import com.mivoria.data.model.LotteryResult;

public class ScratchedState extends ScratchState {
    private String prizeName;
    private int prizeValue;
    private String prizeCode;
    private int prizeAmount;
    /**
     * Null until setReward is called.
     */
    private LotteryResult reward;

    public ScratchedState() {
        super("ScratchedState");
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public int getPrizeValue() {
        return prizeValue;
    }

    public void setPrizeValue(int prizeValue) {
        this.prizeValue = prizeValue;
    }

    public String getPrizeCode() {
        return prizeCode;
    }

    public void setPrizeCode(String prizeCode) {
        this.prizeCode = prizeCode;
    }

    public int getPrizeAmount() {
        return prizeAmount;
    }

    public void setPrizeAmount(int prizeAmount) {
        this.prizeAmount = prizeAmount;
    }

    public LotteryResult getReward() {
        return reward;
    }

    public void setReward(LotteryResult reward) {
        this.reward = reward;
    }
}
