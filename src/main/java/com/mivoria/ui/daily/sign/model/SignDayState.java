/*
 * Derives one sign-in day button's state by comparing its day number with the shared SignRecord's
 * display count. claim forwards to the record, so setRecord, with the record's clock set, must run
 * before isClaimable, isExpired or claim, or they throw NullPointerException.
 */
package com.mivoria.ui.daily.sign.model;

/**
 * 需要通过记录数据, 计算单个签到按钮的状态.
 */
public class SignDayState {
  private final int day;
  private SignRewards rewards;
  private SignRecord record;

  public SignDayState(int day) {
    this.day = day;
  }

  public int getDay() {
    return day;
  }

  public SignRewards getRewards() {
    return rewards;
  }

  public SignDayState setRewards(SignRewards rewards) {
    this.rewards = rewards;
    return this;
  }

  public SignDayState setRecord(SignRecord record) {
    this.record = record;
    return this;
  }

  public boolean isClaimable() {
    return day == record.getDisplayCount() && !record.isStreakBroken();
  }

  public void claim() {
    record.signToday();
  }

  /**
   * With count 3 and no sign yet today, the display count is 4: days 1 to 3 are expired and day 4
   * is claimable; after claim, day 4 also turns expired.
   */
  public boolean isExpired() {
    return day < record.getDisplayCount()
        || (day == record.getDisplayCount() && record.isStreakBroken());
  }
}
