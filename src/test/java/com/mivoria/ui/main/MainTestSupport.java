package com.mivoria.ui.main;

import com.mivoria.data.StandInServer;
import com.mivoria.data.config.base.ConfigStore;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the main-screen tests: run the main looper with its clock moving (the screens post
 * delayed work) and switch the install between the paid channel and the organic one.
 */
public final class MainTestSupport {

    private MainTestSupport() {
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (at most 15 s of that clock). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        StandInServer.loopUntil(done, Duration.ofMillis(50), 300);
    }

    /** The buy-channel SDK stores the install type here; 1 to 6 is a paid channel. */
    public static void setPaidChannel(boolean paid) {
        ConfigStore.getDefaultPreferences().edit().putInt("teldeVexType", paid ? 1 : -1).commit();
    }
}
