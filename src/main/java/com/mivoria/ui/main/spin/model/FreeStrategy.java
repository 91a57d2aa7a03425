package com.mivoria.ui.main.spin.model;

import com.mivoria.ui.main.home.state.ScratchState;

/**
 * Wheel mode carried by SpinViewModel.SpinState.FREE.
 */
public class FreeStrategy extends ScratchState {
    public FreeStrategy() {
        super("FreeStrategy");
    }
}
