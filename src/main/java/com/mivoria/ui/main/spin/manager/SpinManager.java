package com.mivoria.ui.main.spin.manager;

/**
 * Process-wide holder the wheel screen takes on creation.
 */
public final class SpinManager {
    private static final SpinManager INSTANCE = new SpinManager();

    private SpinManager() {
    }

    public static SpinManager getInstance() {
        return INSTANCE;
    }
}
