/*
 * Passes the fixed tag "SlotExpiredState" to ScratchState and adds no behaviour.
 */
package com.mivoria.ui.main.slot.state;

import com.mivoria.ui.main.home.state.ScratchState;

public class SlotExpiredState extends ScratchState {
    public SlotExpiredState() {
        super("SlotExpiredState");
    }
}
