package com.mivoria.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (at most 15 s). */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The buy-channel SDK stores the install type here; 1 to 6 is a paid channel. */
    public static void setPaidChannel(boolean paid) {
        ConfigStore.getDefaultPreferences().edit().putInt("teldeVexType", paid ? 1 : -1).commit();
    }
}
