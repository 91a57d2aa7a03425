/*
 * Gson model of one activity entry: its group number, sequence, daily lottery cap, cover and list
 * of awards. An item counts as completed when its award list is non-empty and every award is
 * claimed. The isType predicates combine a group number with that check, and ActivityGroup and
 * ActivityBoard use them to pick items. Items sort by sequence. copy gives a clone with its own
 * award list that still shares the award objects.
 */
package com.mivoria.data.model.event;

import app.core2.ArrayUtils;
import app.core2.JsonUtils;

import com.google.gson.annotations.SerializedName;
import com.mivoria.data.model.CurrencyBean;
import com.mivoria.data.model.LotteryItem;

import java.util.ArrayList;
import java.util.List;

public class ActivityItem extends CurrencyBean implements Cloneable, Comparable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("group")
    private int group;

    @SerializedName("sequence")
    private int sequence;

    /**
     * ActivityBoard reads this through slot 0.
     */
    @SerializedName("max_lottery_count_per_day")
    private int maxLotteryCountPerDay;

    @SerializedName("cover")
    private String cover;

    /**
     * Every completion check iterates this list.
     */
    @SerializedName("awards")
    private List<LotteryItem> awards;

    public int getId() {
        return id;
    }

    /**
     * @return the group
     */
    public int getGroup() {
        return group;
    }

    public int getSequence() {
        return sequence;
    }

    public int getMaxLotteryCountPerDay() {
        return maxLotteryCountPerDay;
    }

    public String getName() {
        return name;
    }

    /**
     * Collect cards (group 40) are the home screen's bonus cards, each used once.
     */
    public boolean isCollectCard() {
        return getGroup() == 40;
    }

    public List<LotteryItem> getAwards() {
        return awards;
    }

    /**
     * Forwards the symbol to the awards as well as setting it on the item.
     */
    @Override
    public void setCurrencySymbol(String currencySymbol) {
        super.setCurrencySymbol(currencySymbol);

        propagateCurrencySymbol(awards, currencySymbol);
    }

    @Override
    public void setTimestamp(long newTimestamp) {
        super.setTimestamp(newTimestamp);

        propagateTimestamp(awards, newTimestamp);
    }

    public boolean hasAwards() {
        return !ArrayUtils.isEmpty(awards);
    }

    public LotteryItem getFirstAward() {

        return ArrayUtils.getFirst(awards);
    }

    public boolean isCompleted() {
        // An empty award list gives false: the loop finds nothing unclaimed, and then hasAwards is
        // false. Example: two awards with one claimed give false; with both claimed, true.
        for (int i = 0, n = ArrayUtils.size(awards); i < n; ++i) {
            LotteryItem award = awards.get(i);
            if (!award.isClaimed()) {
                return false;
            }
        }

        return hasAwards();
    }

    /**
     * 奖励是否全部领取了, 空数组不算完成
     */
    public boolean isAllAwardsClaimed() {
        // Same rule as isCompleted, but it tests n > 0 instead of calling hasAwards.
        int n = ArrayUtils.size(awards);

        for (int i = 0; i < n; ++i) {
            if (!awards.get(i).isClaimed()) {
                return false;
            }
        }

        return n > 0;
    }

    public boolean isTypeFiveCompleted() {
        return getGroup() == 5 && isCompleted();
    }

    public boolean isTypeFourteenFreeCompleted() {
        // Requires sequence 0 as well as a completed group-14 item.
        return getGroup() == 14 && isCompleted() && getSequence() == 0;
    }

    public boolean isTypeFortyCompleted() {
        return getGroup() == 40 && isCompleted();
    }

    public boolean isTypeFortyTwoCompleted() {
        return getGroup() == 42 && isCompleted();
    }

    public boolean isTypeTwentyEightCompleted() {
        return getGroup() == 28 && isCompleted();
    }

    /**
     * Checks the group only, with no claim condition.
     */
    public boolean isTypeTwentyNine() {
        return getGroup() == 29;
    }

    public boolean isTypeThirtyClaimed() {
        return getGroup() == 30 && isAllAwardsClaimed();
    }

    public boolean isTypeThirtyOneToThirtyFour() {
        ActivityItem item = this;
        int id = item.getId();

        // The group must be 31, 32, 33 or 34; award state is not checked.
        return item.getGroup() == 31
                || item.getGroup() == 32
                || item.getGroup() == 33
                || item.getGroup() == 34;
    }

    public boolean isTypeThirtyNine() {
        return getGroup() == 39;
    }

    public boolean isTypeFortyThree() {
        return getGroup() == 43;
    }

    /**
     * Raw Comparable, so passing anything other than an ActivityItem throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareSequence((ActivityItem) o);
    }

    public int compareSequence(ActivityItem another) {
        // Sorts ascending by sequence. Integer.compare avoids the overflow that a subtraction
        // could give.
        return Integer.compare(this.sequence, another.sequence);
    }

    /**
     * Delegates to copy, which calls super.clone, so there is no recursion.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ActivityItem copy() {
        try {
            ActivityItem clone = (ActivityItem) super.clone();

            // A new list lets the clone's awards be added, removed or reordered without touching
            // the original's list.
            clone.awards = clone.awards != null ? new ArrayList<>(clone.awards) : null;
            // Puts each same LotteryItem back into place, so both items still share the award
            // objects.
            for (int i = 0, size = ArrayUtils.size(clone.awards); i < size; ++i) {
                LotteryItem item = clone.awards.get(i);
                clone.awards.set(i, item);
            }

            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public static ActivityItem fromJson(String json) {
        return JsonUtils.fromJson(json, ActivityItem.class);
    }
}
