/*
 * Builds one day's reward set from activity items keyed by sequence number (7, 8, 9, 10), choosing
 * which sequences apply from the day, and collects the matching event ids. A sequence whose item
 * is missing is still stored with a null value, so isComplete can report the set as unusable.
 */
package com.mivoria.ui.daily.sign.model;

import com.mivoria.data.AppConfig;
import com.mivoria.data.model.event.ActivityItem;

import app.core2.ArrayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到领奖信息.
 */
public class SignRewards {
  private final int day;
  /**
   * Keys are sequence numbers; a key may map to null when the list lacked that sequence.
   */
  private final Map<Integer, ActivityItem> rewardsByDay;
  private final int[] eventIds;

  private SignRewards(int day, Map<Integer, ActivityItem> rewardsByDay, int[] eventIds) {
    this.day = day;
    this.rewardsByDay = rewardsByDay;
    this.eventIds = eventIds;
  }

  /**
   * Day 7 on a paid channel is a checkpoint, a special day and an early day, giving keys 7, 10 and
   * 8 and ids [7's, 10's, 8's seven times]; day 15 gets only key 9.
   */
  public static SignRewards create(int day, List<ActivityItem> list) {
    Map<Integer, ActivityItem> itemMap = new HashMap<>();
    List<Integer> eventIds2 = new ArrayList<>();
    // Sequence 7 is only added on checkpoint days when AppConfig reports a paid channel.
    boolean changedForFix = !AppConfig.getInstance().isFromPaidChannel();
    if (isCheckpoint(day) && !changedForFix) {
      ActivityItem item7 = findReward(list, 7);
      itemMap.put(7, item7);
      if (item7 != null) {
        eventIds2.add(item7.getId());
      }
    }
    if (isSpecialDay10(day)) {
      ActivityItem item10 = findReward(list, 10);
      itemMap.put(10, item10);
      if (item10 != null) {
        eventIds2.add(item10.getId());
      }
    }
    if (isLateDay(day)) {
      ActivityItem item9 = findReward(list, 9);
      itemMap.put(9, item9);
      if (item9 != null) {
        eventIds2.add(item9.getId());
      }
    }
    if (isEarlyDay(day)) {
      ActivityItem item8 = findReward(list, 8);
      itemMap.put(8, item8);
      if (item8 != null) {
        // Item 8's id is repeated once per day, so day 4 yields four copies, matching the
        // day-multiplied amount SignDayView shows for sequence 8.
        for (int i = 0; i < day; i++) {
          eventIds2.add(item8.getId());
        }
      }
    }
    return new SignRewards(day, itemMap, ArrayUtils.toIntArray(eventIds2));
  }

  /**
   * Returns the first item with that sequence, or null; the list must be non-null.
   */
  private static ActivityItem findReward(List<ActivityItem> list, int sequence) {
    for (ActivityItem item : list) {
      if (item.getSequence() == sequence) {
        return item;
      }
    }
    return null;
  }

  /**
   * Days 4, 5 and 6, plus every multiple of 7 (0 included).
   */
  private static boolean isCheckpoint(int day) {
    return day == 4 || day == 5 || day == 6 || day % 7 == 0;
  }

  public int getDay() {
    return day;
  }

  /**
   * Any null value left by create makes the whole set incomplete, and SignDayView then shows no
   * rewards.
   */
  public boolean isComplete() {
    for (ActivityItem item : rewardsByDay.values()) {
      if (item == null) {
        return false;
      }
    }
    return true;
  }

  public Collection<ActivityItem> getValues() {
    return rewardsByDay.values();
  }

  public int[] getEventIds() {
    return eventIds;
  }

  public ActivityItem getSevenItem() {
    for (Map.Entry<Integer, ActivityItem> entry : rewardsByDay.entrySet()) {
      if (entry.getKey() == 7) {
        return entry.getValue();
      }
    }
    return null;
  }

  /**
   * Counts the key even when its item is null, where getSevenItem would return null.
   */
  public boolean hasSevenReward() {
    return rewardsByDay.containsKey(7);
  }

  private static boolean isLateDay(int day) {
    return day >= 15;
  }

  private static boolean isEarlyDay(int day) {
    return day < 15;
  }

  private static boolean isSpecialDay10(int day) {
    return day == 2 || day == 7;
  }
}
