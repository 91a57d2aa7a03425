// Stand-in for the OkSpin SDK (interactive-ad service; not rebuilt): the interactive ad entrance.
package com.spin.ok.gp;

import android.util.Log;

/**
 * An interactive unit is ready unless the system property standin.ads.nofill is "true"; the
 * stand-in has no interactive page to open.
 */
public final class OkSpin {
    private OkSpin() {
    }

    public static boolean isInteractiveReady(String placementId) {
        return !"true".equals(System.getProperty("standin.ads.nofill"));
    }

    public static void openInteractive(String placementId) {
        Log.d("OkSpin", "openInteractive " + placementId + ": no interactive page in the stand-in");
    }
}
