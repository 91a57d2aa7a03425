/*
 * Wraps the server's activity list and picks items out of it by group number. Each lookup scans
 * the list and caches its result in a field. The caches are filled on first use and never cleared,
 * so later changes to the list or to claim states are not reflected. Single-item lookups cache
 * only a match, so a miss rescans on the next call. Setting the currency symbol or timestamp on
 * the group also forwards the value to its items.
 */
package com.mivoria.data.model.event;

import app.core2.ArrayUtils;

import com.mivoria.data.model.CurrencyBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityGroup extends CurrencyBean {

    /**
     * Supplied at construction, and every lookup reads this list.
     */
    private final List<ActivityItem> items;

    public List<ActivityItem> getItems() {
        return items;
    }

    /**
     * True when there are no completed group-28 items, no fully claimed group-30 item and no
     * group-29 items at all.
     */
    public boolean hasNoPendingItems() {
        return ArrayUtils.isEmpty(getType28Items()) &&
                getType30Item() == null &&
                ArrayUtils.isEmpty(getType29Items());

    }

    public ActivityGroup(List<ActivityItem> items) {
        this.items = items;
    }

    private ActivityItem type5Item;

    /**
     * Returns the first group-5 item whose awards are all claimed and non-empty, or null when
     * there is none.
     */
    public ActivityItem getType5Item() {
        if (type5Item == null) {
            // Scans in list order and stops at the first match.
            for (int i = 0, size = ArrayUtils.size(items); i < size; ++i) {
                ActivityItem item = items.get(i);
                if (item.isTypeFiveCompleted()) {
                    type5Item = item;

                    break;
                }
            }
        }

        return type5Item;
    }

    private ActivityItem type14Item;

    /**
     * Also requires sequence 0, so only a group-14 item at the first sequence can match.
     */
    public ActivityItem getType14Item() {
        if (type14Item == null) {
            for (int i = 0, size = ArrayUtils.size(items); i < size; ++i) {
                ActivityItem item = items.get(i);
                if (item.isTypeFourteenFreeCompleted()) {
                    type14Item = item;

                    break;
                }
            }
        }

        return type14Item;
    }

    private List<ActivityItem> type40Items;

    public List<ActivityItem> getType40Items() {
        // Reads the cache into a local. An empty result is cached too, so the scan runs only once.
        List<ActivityItem> type40 = type40Items;
        if (type40 == null) {
            type40 = new ArrayList<>();

            for (int i = 0, size = ArrayUtils.size(items); i < size; ++i) {
                ActivityItem item = items.get(i);
                if (item.isTypeFortyCompleted()) {
                    type40.add(item);
                }
            }

            type40Items = type40;
        }

        // The cached list itself is returned, so a caller that changes it also changes what later
        // calls see.
        return type40;
    }

    private List<ActivityItem> type28Items;

    public List<ActivityItem> getType28Items() {
        List<ActivityItem> type28 = type28Items;
        if (type28 == null) {
            type28 = new ArrayList<>();

            for (int i = 0, size = ArrayUtils.size(items); i < size; ++i) {
                ActivityItem item = items.get(i);
                if (item.isTypeTwentyEightCompleted()) {
                    type28.add(item);
                }
            }

            type28Items = type28;
        }

        return type28;
    }

    private List<ActivityItem> type29Items;

    /**
     * Takes every group-29 item, whatever its claim state.
     */
    public List<ActivityItem> getType29Items() {

        List<ActivityItem> type29 = type29Items;
        if (type29 == null) {
            type29 = new ArrayList<>();

            for (int i = 0, size = ArrayUtils.size(items); i < size; ++i) {
                ActivityItem item = items.get(i);
                if (item.isTypeTwentyNine()) {
                    type29.add(item);
                }
            }

            type29Items = type29;
        }

        return type29;
    }

    private ActivityItem type30Item;

    /**
     * Returns the first group-30 item with all awards claimed. A null result is not cached.
     */
    public ActivityItem getType30Item() {
        if (type30Item == null) {
            for (int i = 0, size = ArrayUtils.size(items); i < size; ++i) {
                ActivityItem item = items.get(i);
                if (item.isTypeThirtyClaimed()) {
                    type30Item = item;

                    break;
                }
            }
        }

        return type30Item;
    }

    /**
     * Public, and filled on the first call to getRangeItems. Assigning it from outside replaces
     * the cached list.
     */
    public List<ActivityItem> rangeItems;

    public List<ActivityItem> getRangeItems() {
        if (rangeItems == null) {
            rangeItems = new ArrayList<>();
            for (int i = 0, size = ArrayUtils.size(items); i < size; ++i) {
                ActivityItem item = items.get(i);
                // Matches groups 31 through 34.
                if (item.isTypeThirtyOneToThirtyFour()) {
                    rangeItems.add(item);
                }
            }
        }

        return rangeItems;
    }


    /**
     * The home screen's scratch cards: group 30 caps the day's scratches, group 28 holds the
     * regular cards and group 40 the bonus collect cards.
     */
    public ActivityItem getEventCard() {
        return getType30Item();
    }

    public List<ActivityItem> getScratchCards() {
        return getType28Items();
    }

    public List<ActivityItem> getCollectCards() {
        return getType40Items();
    }

    private List<ActivityItem> entries;

    /**
     * The sign-in rewards: group 37 items, told apart by sequence (7 to 10).
     */
    public List<ActivityItem> getEntries() {
        // The list is cached after the first call, even when it is empty.
        if (entries == null) {
            List<ActivityItem> list = new ArrayList<>();
            for (int i = 0, size = ArrayUtils.size(items); i < size; ++i) {
                ActivityItem item = items.get(i);
                if (item.getGroup() == 37) {
                    list.add(item);
                }
            }
            entries = list;
        }
        return entries;
    }

    /**
     * Not cached: each call scans the list and returns the first group-38 item, or null.
     */
    public ActivityItem getType38Item() {
        for (ActivityItem item : items) {
            if (item.getGroup() == 38) {
                return item;
            }
        }
        return null;
    }

    private ActivityItem type39Item;

    /**
     * Returns the first group-39 item, regardless of claim state.
     */
    public ActivityItem getType39Item() {

        if (type39Item == null) {
            for (int i = 0; i < ArrayUtils.size(items); ++i) {
                ActivityItem item = items.get(i);
                if (item.isTypeThirtyNine()) {
                    type39Item = item;

                    break;
                }
            }
        }

        return type39Item;
    }

    /**
     * Public cache for getType42Items, built once from the completed group-42 items.
     */
    public List<ActivityItem> type42Items;

    public List<ActivityItem> getType42Items() {
        if (type42Items == null) {

            type42Items = new ArrayList<>();
            for (int i = 0; i < ArrayUtils.size(items); ++i) {
                ActivityItem item = items.get(i);
                if (item.isTypeFortyTwoCompleted()) {
                    type42Items.add(item);
                }
            }
        }

        return type42Items;
    }

    private ActivityItem type43Item;

    public ActivityItem getType43Item() {

        if (type43Item == null) {
            // There is no break, so the last group-43 item with six or more awards wins. Example:
            // item A with 7 awards followed by B with 6 leaves B; an item with 5 awards is passed
            // over.
            for (int i = 0; i < ArrayUtils.size(items); ++i) {
                // 至少要有6个礼品
                ActivityItem item = items.get(i);
                if (item.isTypeFortyThree()) {
                    if (ArrayUtils.size(item.getAwards()) >= 6) {
                        type43Item = item;
                    }
                }
            }
        }

        return type43Item;
    }

    /**
     * Also passes the item list and the symbol to the inherited propagate helper.
     */
    @Override
    public void setCurrencySymbol(String currencySymbol) {
        super.setCurrencySymbol(currencySymbol);

        propagateCurrencySymbol(items, currencySymbol);
    }

    /**
     * Forwards the timestamp to the item list in the same way.
     */
    @Override
    public void setTimestamp(long newTimestamp) {
        super.setTimestamp(newTimestamp);

        propagateTimestamp(items, newTimestamp);
    }
}
