/*
 * Looks up the first product in list order whose sequence matches 3, 4 or a caller-given value,
 * and returns null when none does.
 */
package com.mivoria.ui.main.collection.bean;

import com.mivoria.data.model.Product;

import app.core2.ArrayUtils;

import java.util.List;

public class RewardSet {
    private List<Product> rewards;

    public RewardSet(List<Product> rewards) {
        this.rewards = rewards;
    }


    public Product getTypeThree() {
        // The bound comes from ArrayUtils.size instead of rewards.size(), and items are then read
        // by index.
        final int size = ArrayUtils.size(rewards);
        for (int i = 0; i < size; i++) {
            final Product reward = rewards.get(i);
            if (reward.getSequence() == 3) {
                return reward;
            }
        }

        return null;
    }

    public Product getTypeFour() {
        final int size = ArrayUtils.size(rewards);
        for (int i = 0; i < size; i++) {
            final Product reward = rewards.get(i);
            if (reward.getSequence() == 4) {
                return reward;
            }
        }

        return null;
    }

    /**
     * This is the general form of the two fixed lookups; when sequences are duplicated, the
     * earliest entry wins.
     */
    public Product getByType(int type) {
        final int size = ArrayUtils.size(rewards);
        for (int i = 0; i < size; i++) {
            final Product reward = rewards.get(i);
            if (reward.getSequence() == type) {
                return reward;
            }
        }

        return null;
    }
}
