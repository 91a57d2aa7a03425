/*
 * State with no data of its own; it only passes its name to ScratchState.
 */
package com.mivoria.ui.main.home.state;

public class ScratchLoadFailedState extends ScratchState {
    public ScratchLoadFailedState() {
        super("ScratchLoadFailedState");
    }
}
