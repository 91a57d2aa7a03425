/*
 * Passes the name "NormalStrategy" to ScratchState and adds no state or behaviour of its own.
 */
package com.mivoria.ui.main.spin.model;

import com.mivoria.ui.main.home.state.ScratchState;

/**
 * Wheel mode carried by SpinViewModel.SpinState.NORMAL.
 */
public class NormalStrategy extends ScratchState {
    public NormalStrategy() {
        super("NormalStrategy");
    }
}
