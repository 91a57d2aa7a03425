// Stand-in for SafeDK instrumentation (ad-SDK monitor; not rebuilt): hook at application start.
package com.safedk.android.internal;

public final class DexBridge {
    private DexBridge() {
    }

    /** Nothing is monitored, so there is nothing to set up. */
    public static void appClassOnCreateBefore(Object application) {
    }
}
