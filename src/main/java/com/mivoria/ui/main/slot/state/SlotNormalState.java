/*
 * Passes the fixed tag "SlotNormalState" to ScratchState and adds no behaviour.
 */
package com.mivoria.ui.main.slot.state;

import com.mivoria.ui.main.home.state.ScratchState;

public class SlotNormalState extends ScratchState {

    public SlotNormalState() {
        super("SlotNormalState");
    }

}
