/*
 * State with no data of its own; it only passes its name to ScratchState.
 */
package com.mivoria.ui.main.home.state;

public class ExpiredState extends ScratchState {
    public ExpiredState() {
        super("ExpiredState");
    }
}
