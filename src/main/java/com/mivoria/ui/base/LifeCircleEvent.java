/*
 * Lifecycle observer that repeats work while its owner is resumed. On ON_RESUME it calls
 * beforeSchedule and posts itself again after getDelayMillis, and each run repeats that, so
 * beforeSchedule fires immediately and then every period. Any other lifecycle event cancels the
 * pending post. register enables the observer and attaches it; unregister disables and detaches
 * it.
 */
package com.mivoria.ui.base;

import android.os.Handler;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class LifeCircleEvent implements LifecycleEventObserver {
    private final LifecycleOwner owner;
    /**
     * Created without a looper argument, so it uses the looper of the constructing thread.
     */
    private final Handler handler = new Handler();
    /**
     * Every post is tagged with this token, so cancelPending removes only this object's posts.
     */
    private final Object token = new Object();
    private boolean enabled = false;

    public LifeCircleEvent(LifecycleOwner owner) {
            this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            scheduleIfResumed(owner);
        }    else {
            cancelPending();
        }
    }

    private void cancelPending() {
        handler.removeCallbacksAndMessages(token);
    }

    private void scheduleIfResumed(LifecycleOwner owner) {
        if (!enabled) return;
        // The chain stops when disabled, when the owner is below STARTED, or when the delay is
        // negative. With a delay of 5000, beforeSchedule runs at resume, then at +5 s, +10 s and
        // so on.
        if (!owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;

        long delay = getDelayMillis();
        if (delay < 0) return;

        beforeSchedule();
        // Clearing any earlier post keeps at most one pending at a time.
        cancelPending();

        handler.postAtTime(
                () -> runScheduled(owner),
                token,
                SystemClock.uptimeMillis() + delay
        );
    }

    protected abstract long getDelayMillis();

    private void runScheduled(LifecycleOwner owner) {
        scheduleIfResumed(owner);
    }

    protected abstract void beforeSchedule();

    public void register() {
        enabled = true;
        // Removing first stops the observer being added twice. If the owner is already resumed,
        // addObserver replays events up to ON_RESUME, which starts the chain at once.
        owner.getLifecycle().removeObserver(this);
        owner.getLifecycle().addObserver(this);
    }

    public void unregister() {
        enabled = false;
        owner.getLifecycle().removeObserver(this);
    }
}
