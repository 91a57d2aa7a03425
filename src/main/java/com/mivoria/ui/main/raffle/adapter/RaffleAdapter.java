/*
 * Builds the raffle list adapter from two row strategies: one for titles and one for raffle
 * entries, both tied to the owning fragment.
 */
package com.mivoria.ui.main.raffle.adapter;

import com.mivoria.ui.main.raffle.RaffleFragment;
import com.mivoria.util.adapter.StrategyAdapter;

import java.util.ArrayList;
import java.util.List;

public class RaffleAdapter extends StrategyAdapter {

    List<ItemStrategy> items = new ArrayList<>();
    RaffleTitleDelegate titleDelegate;
    RaffleItemStrategy entryDelegate;

    public RaffleAdapter(RaffleFragment fragment) {

        titleDelegate = new RaffleTitleDelegate(fragment);

        entryDelegate = new RaffleItemStrategy(fragment);

        items.add(titleDelegate);
        items.add(entryDelegate);
        // Hands the title and entry strategies to StrategyAdapter in that order.
        setStrategies(items);
    }
}
