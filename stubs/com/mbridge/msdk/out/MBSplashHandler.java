// Stand-in for the Mintegral SDK (ad service; not rebuilt): a splash ad and its page lifecycle.
package com.mbridge.msdk.out;

import android.util.Log;
import android.view.ViewGroup;

/**
 * The project only holds and shows splash handlers; nothing in it creates one or listens to one,
 * so showing has no one to report to and leaves the container as it is. The stand-in plays
 * nothing, so pausing and resuming change nothing.
 */
public class MBSplashHandler {
    private static final String TAG = "MBSplashHandler";
    private boolean destroyed;

    public void show(ViewGroup container) {
        if (destroyed || container == null) {
            return;
        }
        Log.d(TAG, "show: no splash ad in the stand-in");
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
    }
}
