/*
 * Adapts a Callback to LifecycleEventObserver: each state change passes only the event to
 * callback.onCall, and the source owner is dropped.
 */
package androidx.lifecycle;

import app.core.util.callback.Callback;

/**
 * 把每个生命周期事件转给回调的观察器
 */
public class CommonLifecycle implements LifecycleEventObserver {

    private final Callback<Lifecycle.Event> callback;

    public CommonLifecycle(Callback<Lifecycle.Event> callback) {
        this.callback = callback;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        callback.onCall(event);
    }
}
