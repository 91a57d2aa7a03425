/*
 * Base class for scratch phase states; it stores only a name.
 */
package com.mivoria.ui.main.home.state;

public abstract class ScratchState {

    private String stateName;
    public ScratchState(String stateName) {
        this.stateName = stateName;
    }
}
