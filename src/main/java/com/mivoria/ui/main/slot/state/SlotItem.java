/*
 * A mutable holder that pairs a name and a count with a LotteryResult config. It has no
 * constructor arguments, so every field starts null or zero until its setter runs.
 */
package com.mivoria.ui.main.slot.state;

import com.mivoria.data.model.LotteryResult;

public class SlotItem {
    private String name;
    private int count;
    private LotteryResult config;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public LotteryResult getConfig() {
        return config;
    }

    public void setConfig(LotteryResult config) {
        this.config = config;
    }
}
