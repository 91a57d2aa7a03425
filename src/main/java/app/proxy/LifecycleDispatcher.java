/*
 * Relays each Activity lifecycle callback to a list of listeners in list order. It also records in
 * resumed whether onResume or onPause was called last. Every method uses the same loop: it reads
 * each entry through ArrayUtils.get and skips entries for which that gives null.
 */
package app.proxy;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.core2.ArrayUtils;

public class LifecycleDispatcher implements LifecycleListener {
    public static final String TAG = "i";

    /**
     * The index loops re-read size on each pass, so a listener appended during dispatch is also
     * called in that same pass.
     */
    private final List<LifecycleListener> listeners = new ArrayList<>();
    private boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (int i = 0; i < listeners.size(); i++) {
            LifecycleListener lifecycleListener = ArrayUtils.get(listeners, i);
            if (lifecycleListener == null) {
                continue;
            }
            lifecycleListener.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        for (int i = 0; i < listeners.size(); i++) {
            LifecycleListener lifecycleListener = ArrayUtils.get(listeners, i);
            if (lifecycleListener == null) {
                continue;
            }
            lifecycleListener.onStart();
        }
    }

    @Override
    public void onResume() {
        // Set before listeners are notified. Only onResume and onPause change this flag.
        resumed = true;
        for (int i = 0; i < listeners.size(); i++) {
            LifecycleListener lifecycleListener = ArrayUtils.get(listeners, i);
            if (lifecycleListener == null) {
                continue;
            }
            lifecycleListener.onResume();
        }
    }

    @Override
    public void onPause() {
        // Cleared before listeners are notified, mirroring onResume.
        resumed = false;
        for (int i = 0; i < listeners.size(); i++) {
            LifecycleListener lifecycleListener = ArrayUtils.get(listeners, i);
            if (lifecycleListener == null) {
                continue;
            }
            lifecycleListener.onPause();
        }
    }

    @Override
    public void onStop() {
        for (int i = 0; i < listeners.size(); i++) {
            LifecycleListener lifecycleListener = ArrayUtils.get(listeners, i);
            if (lifecycleListener == null) {
                continue;
            }
            lifecycleListener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < listeners.size(); i++) {
            LifecycleListener lifecycleListener = ArrayUtils.get(listeners, i);
            if (lifecycleListener == null) {
                continue;
            }
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Every listener writes into the same Bundle, so a later listener can overwrite a key
        // stored by an earlier one.
        for (int i = 0; i < listeners.size(); i++) {
            LifecycleListener lifecycleListener = ArrayUtils.get(listeners, i);
            if (lifecycleListener == null) {
                continue;
            }
            lifecycleListener.onSaveInstanceState(outState);
        }
    }

}
