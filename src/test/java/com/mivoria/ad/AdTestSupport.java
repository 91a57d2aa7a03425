package com.mivoria.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * The ad stand-ins and the coroutines post to the main looper: run it until a condition holds.
 */
final class AdTestSupport {

    private AdTestSupport() {
    }

    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
