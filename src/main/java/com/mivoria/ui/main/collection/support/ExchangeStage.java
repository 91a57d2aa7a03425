/*
 * Maps a claim sequence to a stage. Each stage's saved count is read from the collect preferences
 * and compared against a limit derived from the first award's coin price.
 */
package com.mivoria.ui.main.collection.support;

import com.mivoria.data.config2.PrefsHub;
import com.mivoria.data.model.Product;
import com.mivoria.ui.main.collection.CollectionHelper;

import app.core2.ArrayUtils;

public enum ExchangeStage {
    GOOD_SEQ_4(4);

    private int step;
    ExchangeStage(int step) {
        this.step = step;
    }

    public int getLimit() {
        // With a price of 10 the limit is 7, so 5 saved plus 3 coins gives 8 > 7 and canExchange
        // returns true.
        return getBalance() - 3;
    }

    public boolean canExchange(int coins) {
        return getSaved() + coins > getLimit();
    }

    public int getBalance() {
        Product product = CollectionHelper.getInstance().getFirstAwardLive().getValue();
        // A missing product passes null to the parse with 0 as its second argument.
        return ArrayUtils.parseInt(product != null ? product.getCoinPrice() : null, 0);
    }

    public int getSaved() {
        return PrefsHub.getCollectPrefs().getCount(step);
    }

    /**
     * 根据领取序号获取对应的阶段
     * @param seq 领取的序号
     */
    public static ExchangeStage fromStep(int seq) {
        // Only GOOD_SEQ_4 is declared, so any sequence other than 4 returns null.
        for (ExchangeStage stage : values()) {
            if (stage.step == seq) {
                return stage;
            }
        }
        return null;
    }
}
