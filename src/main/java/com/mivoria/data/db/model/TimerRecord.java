/*
 * Mutable holder for six values set together in the constructor: a start value, an end value, a
 * step, a remaining amount, a capacity and an update timestamp. The public fields can be written
 * directly; remaining and capacity also have setters, while updatedAt has only a getter.
 */
package com.mivoria.data.db.model;

public class TimerRecord {

    public int startValue, endValue;

    public int step;

    public int remaining;

    public int capacity;

    public long updatedAt;

    public TimerRecord(int startValue, int endValue, int step, int remaining, int capacity, long updatedAt) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.step = step;
        this.remaining = remaining;
        this.capacity = capacity;
        this.updatedAt = updatedAt;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
}
