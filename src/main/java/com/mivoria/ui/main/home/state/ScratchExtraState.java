/*
 * State holding an extra count and an extra index as plain mutable ints. The setters do no range
 * checks, and both values start at 0.
 */
package com.mivoria.ui.main.home.state;

public class ScratchExtraState extends ScratchState {

    private int extraCount;
    private int extraIndex;

    public ScratchExtraState() {
        super("ScratchExtraState");
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public int getExtraIndex() {
        return extraIndex;
    }

    public void setExtraIndex(int extraIndex) {
        this.extraIndex = extraIndex;
    }
}
