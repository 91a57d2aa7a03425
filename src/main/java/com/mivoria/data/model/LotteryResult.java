/*
 * Result of one play, parsed from JSON: a play id, its award records, related events and event
 * ids. Equality and hashing use only playId, so two results for the same play compare equal
 * whatever their awards. deepCopy, which clone also uses, copies the lists and the id array and
 * replaces each award and event with its copy(). withStatus builds on deepCopy to return a copy
 * whose awards all carry type 5 and the given status as content. Setting the currency symbol or
 * timestamp also pushes it into every award that accepts it.
 */
package com.mivoria.data.model;

import app.core2.ArrayUtils;
import app.core2.JsonUtils;

import com.google.gson.annotations.SerializedName;
import com.mivoria.data.model.event.ActivityItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LotteryResult extends CurrencyBean implements Cloneable {
    @SerializedName("play_id")
    private long playId;
    @SerializedName("awards")
    private List<LotteryRecord> awards;
    @SerializedName("events")
    private List<ActivityItem> events;
    @SerializedName("eventIds")
    private int[] eventIds;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to deepCopy, so a clone never shares the award or event lists with this
        // result.
        return deepCopy();
    }

    public static LotteryResult fromJson(String json) {
        return JsonUtils.fromJson(json, LotteryResult.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LotteryResult result = (LotteryResult) o;

        return playId == result.playId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does, which stays consistent with
        // equals because both use only playId.
        return (int) (playId ^ (playId >>> 32));
    }

    public boolean isValid() {
        // Both conditions must hold. A playId of zero or below is invalid even with awards, and a
        // positive playId with no awards is invalid too.
        return playId > 0 && !ArrayUtils.isEmpty(awards);
    }

    public long getPlayId() {
        return playId;
    }

    public List<LotteryRecord> getAwards() {
        return awards;
    }

    /**
     * The awards under the names the screens use.
     */
    public List<LotteryRecord> getRecords() {
        return awards;
    }

    public List<LotteryRecord> getItems() {
        return awards;
    }

    public List<LotteryRecord> getRewards() {
        return awards;
    }

    /**
     * The first award, or null without one.
     */
    public LotteryRecord getRecord() {
        return getFirstAward();
    }

    public LotteryRecord getLotteryRecord() {
        return getFirstAward();
    }

    /**
     * The token awards (type 5), in order; empty when there are none.
     */
    public List<LotteryRecord> getType5Item() {
        List<LotteryRecord> list = new ArrayList<>();
        // Null entries are skipped and other types are left out. Since withStatus sets every award
        // to type 5, all of a withStatus result's awards appear here.
        for (int i = 0, n = ArrayUtils.size(awards); i < n; i++) {
            LotteryRecord record = awards.get(i);
            if (record != null && record.getType() == 5) {
                list.add(record);
            }
        }
        return list;
    }

    public LotteryResult setAwards(List<LotteryRecord> awards) {
        this.awards = awards;
        return this;
    }

    public List<ActivityItem> getEvents() {
        return events;
    }

    public LotteryResult setEventArray(ActivityItem... events) {
        // Copies the varargs into a new list, so later writes to the passed array do not reach
        // this result.
        ArrayList<ActivityItem> arr = new ArrayList<>(events.length);
        Collections.addAll(arr, events);
        return setEvents(arr);
    }

    public LotteryResult setEvents(List<ActivityItem> events) {
        this.events = events;
        return this;
    }

    public int[] getEventIds() {
        return eventIds;
    }

    public LotteryResult setEventIds(int[] eventIds) {
        this.eventIds = eventIds;
        return this;
    }

    @Override
    public void setCurrencySymbol(String currencySymbol) {
        super.setCurrencySymbol(currencySymbol);
        // Only award records that implement CurrencySymbolAware get the symbol; the events are not
        // updated.
        propagateCurrencySymbol(awards, currencySymbol);
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        // Same pattern for time: awards that are ServerTimeAware get the timestamp, and the events
        // do not.
        propagateTimestamp(awards, timestamp);
    }

    public LotteryRecord getFirstAward() {
        return ArrayUtils.getFirst(awards);
    }

    public LotteryRecord findAward(int lotteryId) {
        // Linear scan that returns the first award with a matching lottery id, or null when none
        // matches.
        final int n = ArrayUtils.size(awards);
        for (int i = 0; i < n; i++) {
            LotteryRecord awd = awards.get(i);
            if (lotteryId == awd.getLotteryId()) {
                return awd;
            }
        }
        return null;
    }

    public LotteryResult deepCopy() {
        try {
            // super.clone() gives a shallow copy of every field, so each reference field is
            // replaced below to keep the copy from sharing it with the original.
            LotteryResult result = (LotteryResult) super.clone();
            result.awards = result.awards != null ? new ArrayList<>(result.awards) : null;
            final int n = ArrayUtils.size(result.awards);
            for (int i = 0; i < n; i++) {
                LotteryRecord item = result.awards.get(i);
                // The swap happens in the new list only, so the original's list still holds the
                // original records.
                result.awards.set(i, item.copy());
            }
            result.events = result.events != null ? new ArrayList<>(result.events) : null;
            final int m = ArrayUtils.size(result.events);
            for (int i = 0; i < m; i++) {
                ActivityItem event = result.events.get(i);
                result.events.set(i, event.copy());
            }
            // Cloning the int array gives independent values, since ints hold no further
            // references.
            result.eventIds = result.eventIds != null ? result.eventIds.clone() : null;
            return result;
        } catch (CloneNotSupportedException e) {
            // Turns the checked exception into an unchecked one, so deepCopy declares none.
            throw new RuntimeException(e);
        }
    }

    public LotteryResult withStatus(int status) {
        // Works on a deep copy. For withStatus(3), each award and each event award gets type 5 and
        // content "3".
        LotteryResult result = deepCopy();
        int n = ArrayUtils.size(result.awards);
        for (int i = 0; i < n; i++) {
            LotteryRecord reward = result.awards.get(i);
            reward.setType(5);
            reward.setContent(String.valueOf(status));
        }
        n = ArrayUtils.size(result.events);
        for (int i = 0; i < n; i++) {
            ActivityItem event = result.events.get(i);
            // Event awards are LotteryItem objects, reached through each copied event.
            List<LotteryItem> alist = event.getAwards();
            int k = ArrayUtils.size(alist);
            for (int j = 0; j < k; j++) {
                LotteryItem reward = alist.get(j);
                reward.setType(5);
                reward.setContent(String.valueOf(status));
            }
        }
        return result;
    }
}
