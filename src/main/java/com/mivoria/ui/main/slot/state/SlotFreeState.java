/*
 * Passes the fixed tag "SlotFreeState" to ScratchState and adds no behaviour.
 */
package com.mivoria.ui.main.slot.state;

import com.mivoria.ui.main.home.state.ScratchState;

public class SlotFreeState extends ScratchState {

    public SlotFreeState() {
        super("SlotFreeState");
    }
}
