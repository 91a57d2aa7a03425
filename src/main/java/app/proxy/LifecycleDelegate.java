/*
 * Lifecycle dispatcher that reduces destruction to one abstract callback, onActivityDestroyed.
 * That callback is reached through this class's own onDestroy or through a lazily built observer
 * that forwards the ON_DESTROY event.
 */
package app.proxy;

import androidx.lifecycle.CommonLifecycle;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import app.core.util.callback.Callback;

public abstract class LifecycleDelegate extends LifecycleDispatcher {

    private Object lifecycleObserver;

    @Override
    public final void onDestroy() {
        // Final, so listeners always get onDestroy before onActivityDestroyed runs.
        super.onDestroy();

        onActivityDestroyed();
    }


    public abstract void onActivityDestroyed();


    /**
     * 获取生命期观察器
     *
     * <pre>
     * 注意：
     *     1、这个方法仅在需要监听生命期的场景下使用，而且必须注册到Android X的生命期对象才有用
     * </pre>
     */
    public final LifecycleObserver getLifecycleObserver() {
        // Built once and cached, so repeated calls return the same observer. If the host both
        // calls onDestroy and registers this observer, onActivityDestroyed is reached by each
        // path.
        if (this.lifecycleObserver == null) {
            this.lifecycleObserver = new CommonLifecycle(new Callback() {
                @Override
                public void onCall(Object args) {
                    // The callback argument is cast to Lifecycle.Event, and every event except
                    // ON_DESTROY is ignored.
                    final Lifecycle.Event event = (Lifecycle.Event) args;

                    onLifecycleEvent(event);

                }

                public void onLifecycleEvent(Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        onActivityDestroyed();
                    }
                }

            });
        }

        return (LifecycleObserver) lifecycleObserver;
    }

}
