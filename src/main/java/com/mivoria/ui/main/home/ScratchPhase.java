/*
 * Maps each home scratch phase to one state object, created once per constant and shared by every
 * caller. Any data stored in a state therefore persists until it is overwritten. LOCKED holds its
 * own ScratchLoadingState instance, separate from the one LOADING holds.
 */
package com.mivoria.ui.main.home;

import com.mivoria.ui.main.home.state.ExpiredState;
import com.mivoria.ui.main.home.state.NoneState;
import com.mivoria.ui.main.home.state.ScratchExtraState;
import com.mivoria.ui.main.home.state.ScratchLoadFailedState;
import com.mivoria.ui.main.home.state.ScratchLoadingState;
import com.mivoria.ui.main.home.state.ScratchState;
import com.mivoria.ui.main.home.state.ScratchedState;
import com.mivoria.ui.main.home.state.UnScratchState;

public enum ScratchPhase {
    NONE(new NoneState()),
    LOADING(new ScratchLoadingState()),
    LOAD_FAILED(new ScratchLoadFailedState()),
    UNSCRATCH(new UnScratchState()),
    SCRATCHED(new ScratchedState()),
    LOCKED(new ScratchLoadingState()),
    EXTRA_UNLOCK(new ScratchExtraState()),
    EXPIRED(new ExpiredState());

    private final ScratchState state;

    private ScratchPhase(ScratchState state) {
        this.state = state;
    }

    /**
     * The cast is unchecked: the caller chooses T, and a wrong choice throws ClassCastException
     * where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends ScratchState> T getState() {
        return (T) state;
    }
}
