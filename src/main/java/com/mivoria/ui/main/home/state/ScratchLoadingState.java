/*
 * State with no data of its own; it only passes its name to ScratchState.
 */
package com.mivoria.ui.main.home.state;

public class ScratchLoadingState extends ScratchState {
    public ScratchLoadingState() {
        super("ScratchLoadingState");
    }
}
