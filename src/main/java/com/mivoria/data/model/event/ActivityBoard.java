/*
 * Builds a 12-slot board from an activity list. Only group-41 items go on it, each at the slot
 * given by its sequence. Slot 0 takes an item whatever its claim state, while the other slots need
 * every award claimed. isFull reports whether all 12 slots hold an item.
 */
package com.mivoria.data.model.event;

import app.core2.ArrayUtils;

import java.util.List;

public class ActivityBoard {

    /**
     * Indexed by the item's sequence. A null slot means no qualifying item was found for it.
     */
    private final ActivityItem[] slots = new ActivityItem[12];

    public ActivityItem getSlot(int i) {
        // Returns null for an empty slot, and indexes outside 0 to 11 throw.
        return slots[i];
    }

    /**
     * The board's event at slot i, by the name the one-pen screen uses.
     */
    public ActivityItem getEvent(int i) {
        return getSlot(i);
    }

    public static ActivityBoard fromGroup(ActivityGroup group) {
        // A null group is passed on as a null list.
        List<ActivityItem> items = group != null ? group.getItems() : null;
        return fromItems(items);
    }

    public static ActivityBoard fromItems(List<ActivityItem> items) {
        ActivityBoard board = new ActivityBoard();

        for (int i = 0, size = ArrayUtils.size(items); i < size; ++i) {
            ActivityItem item = items.get(i);
            // An item with sequence 0 is kept even with unclaimed awards. Any other sequence is
            // skipped unless isAllAwardsClaimed is true.
            if (item == null ||
                    item.getGroup() != 41 ||
                    item.getSequence() != 0 && !item.isAllAwardsClaimed()) {
                continue;
            }

            int pos = item.getSequence();
            // 同一位置只保留第一个
            if (pos < 12 && board.slots[pos] == null) {
                board.slots[pos] = item;
            }
        }

        return board;
    }

    public boolean isFull() {
        // Returns true only when none of the 12 slots is null.
        for (ActivityItem slot : slots) {
            if (slot == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取第一个板格的活动参加次数
     */
    public int getFirstMaxLotteryCount() {
        // Slot 0 must be filled; otherwise this call throws a NullPointerException.
        return getSlot(0).getMaxLotteryCountPerDay();
    }
}
