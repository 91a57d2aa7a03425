/*
 * Holds the signed-day count and last sign time, and derives which day the UI should show by
 * comparing that time with the injected server clock; signToday persists through SignManager.
 */
package com.mivoria.ui.daily.sign.model;

import com.mivoria.data.model.ServerTimeAware;
import com.mivoria.ui.daily.sign.SignManager;
import com.mivoria.util.TimeUtils;

/**
 * 现已签到数目和签到时间.
 */
public class SignRecord {
  private int count;
  private long timestamp;
  /**
   * Must be set via setClock before signToday, getDisplayCount or isStreakBroken, which all read
   * it.
   */
  private ServerTimeAware clock;

  public SignRecord(int count, long timestamp) {
    this.count = count;
    this.timestamp = timestamp;
  }

  public SignRecord signToday() {
    count += 1;
    timestamp = clock.getServerTime();
    save();
    return this;
  }

  public int getCount() {
    return count;
  }

  public long getTimestamp() {
    return timestamp;
  }

  /**
   * 获取显示当前签到状态的天数.
   */
  public int getDisplayCount() {
    // When the stored time falls on the server's current day the count is kept; otherwise the next
    // day, count + 1, is shown.
    return isStreakBroken() ? count : count + 1;
  }

  private void save() {
    SignManager.getInstance().onSignClaimed(this);
  }

  public void setClock(ServerTimeAware clock) {
    this.clock = clock;
  }

  /**
   * True when TimeUtils reports the stored timestamp and current server time as not on different
   * days, that is, a sign already happened today.
   */
  public boolean isStreakBroken() {
    return !TimeUtils.getInstance().isDifferentDay(timestamp, clock.getServerTime());
  }
}
