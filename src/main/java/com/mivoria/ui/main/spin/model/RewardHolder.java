package com.mivoria.ui.main.spin.model;

import com.mivoria.data.model.LotteryResult;

/**
 * The award of the last wheel draw: its type (4 cash, 5 tokens, 2 shards), its amount text and the
 * draw result that the claim settles.
 */
public class RewardHolder {
    private int type;
    private String value;
    private LotteryResult reward;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public LotteryResult getReward() {
        return reward;
    }

    public void setResult(LotteryResult reward) {
        this.reward = reward;
    }
}
