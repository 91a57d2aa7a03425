/*
 * Passes the name "ExpiredStrategy" to ScratchState and adds no state or behaviour of its own.
 */
package com.mivoria.ui.main.spin.model;

import com.mivoria.ui.main.home.state.ScratchState;

/**
 * Wheel mode carried by SpinViewModel.SpinState.EXPIRED.
 */
public class ExpiredStrategy extends ScratchState {
    public ExpiredStrategy() {
        super("ExpiredStrategy");
    }
}
