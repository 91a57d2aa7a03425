/*
 * Holds a value and a count that move linearly from what is currently shown toward new targets,
 * and formats both for display with NumberFormatter.
 */
package com.mivoria.event;

import com.mivoria.util.NumberFormatter;

public class AnimatedAmount {
  private String label;
  private double displayValue;
  private double displayCount;

  private double startValue;
  private double startCount;

  private double endValue;
  private double endCount;

  public String getLabel() {
    return label;
  }

  public String getFormattedValue() {
    return NumberFormatter.formatNumber(displayValue);
  }

  public String getFormattedCount() {
    return NumberFormatter.formatNumber(displayCount);
  }

  void setLabel(String label) {
    this.label = label;
  }

  /**
   * Starts from the currently displayed numbers, so a target set mid-animation continues from
   * where the display is rather than jumping.
   */
  public void setTargetValues(double value, double count) {
    this.startValue = displayValue;
    this.startCount = displayCount;

    this.endValue = value;
    this.endCount = count;
  }

  public void interpolate(double animationFraction) {
    if (animationFraction < 0 || animationFraction > 1)
      throw new IllegalArgumentException();

    this.displayValue = startValue + (endValue - startValue) * animationFraction;
    // The count is truncated to a whole number: start 3, end 8 at fraction 0.5 gives 5.5, shown as
    // 5. The value keeps fractions, so 10 to 20 at 0.25 gives 12.5.
    this.displayCount = (long) (startCount + (endCount - startCount) * animationFraction);
  }
}
