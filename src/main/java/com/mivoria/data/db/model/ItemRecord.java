/*
 * Serializable record of one item with label, ratio, count, enabled flag, deadline and level. Its
 * setters return this so calls can be chained, and getLevelTitle maps the level through
 * SnatchUtils.
 */
package com.mivoria.data.db.model;

import java.io.Serializable;

import com.mivoria.ui.main.snatch.SnatchUtils;

public class ItemRecord implements Serializable {
    /**
     * Keeping this value fixed lets instances serialized before a compatible field change still
     * deserialize.
     */
    private static final long serialVersionUID = 1;

    public String label;

    public float ratio;

    public int count;

    public boolean enabled;

    public long deadline;


    /**
     * @see com.mivoria.ui.main.snatch.SnatchUtils#getFruitIcon(int)
     */
    public int level;

    public String getLabel() {
        return label;
    }

    public ItemRecord setLabel(String label) {
        this.label = label;
        return this;
    }

    public float getRatio() {
        return ratio;
    }

    public ItemRecord setRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public int getCount() {
        return count;
    }

    public ItemRecord setCount(int count) {
        this.count = count;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ItemRecord setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ItemRecord setDeadline(long deadline) {
        this.deadline = deadline;
        return this;
    }

    public ItemRecord setLevel(int level) {
        this.level = level;
        return this;
    }

    public int getLevelTitle() {
        // Passes level to SnatchUtils.getFruitIcon and returns its int result unchanged.
        return SnatchUtils.getFruitIcon(this.level);
    }

    public boolean isExpiredAt(long timeMs) {
        // The comparison is strict: with deadline 1000, a time of 1000 is not expired and 1001 is.
        return timeMs > deadline;
    }
}
