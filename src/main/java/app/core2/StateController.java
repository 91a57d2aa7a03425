/*
 * Runs a state machine in which each State subclass is created once through an InstanceCache and
 * then reused every time it is entered, so a state keeps its fields between visits. start enters
 * the first state and may be called only once. switchTo stops the current state, fetches or
 * creates the target, records where it came from and starts it, then tells the listener. States
 * move themselves through navigateTo, which uses the controller injected when they were created.
 */
package app.core2;

/**
 * 辅助管理状态机的状态，用于状态的管理和切换
 */

public class StateController<T extends StateController.State> {

    protected volatile T current;
    private final InstanceCache<T, Void> stateCache;
    private volatile StateChangeListener listener;

    public StateController() {
        this(null, null);
    }

    public StateController(InstanceCache.Initializer<T, Void> initializer) {
        this(null, initializer);
    }

    public StateController(InstanceCache.Factory<T, Void> factory, final InstanceCache.Initializer<T, Void> initializer) {
        stateCache = createCache();
        // A new state is set up in this order: the controller is injected, then the onCreated hook
        // runs, then the caller's initializer, then onCreate. All of this happens before the
        // instance is cached and returned.
        stateCache.setFactory(factory).setInitializer(new InstanceCache.Initializer<T, Void>() {
            @Override
            public void setup(T state, Void params) {
                // 确保State的属性注入和初始化比setup方法优先
                state.controller = StateController.this;
                onCreated(state);
                if (initializer != null) {
                    initializer.setup(state, params);
                }
                state.onCreate();
            }
        });
    }

    protected InstanceCache<T, Void> createCache() {
        // The cache is not thread-safe, and its key is the class alone because params are Void.
        return new InstanceCache<>(false);
    }

    public T getCurrent() {
        return current;
    }

    public <E extends T> E start(Class<E> initialState) {
        return start(initialState, null);
    }

    @SuppressWarnings("unchecked")
    public <E extends T> E start(Class<E> initialState, Object params) {
        if (current != null) {
            throw new IllegalStateException("method start() could only be called once");
        }
        // The start params go to onStart and not to the cache, so they have no effect on which
        // instance is used.
        current = stateCache.getInstance(initialState);
        current.active = true;
        current.onStart(params);
        if (listener != null) {
            listener.onSwitched(null, initialState);
        }
        return (E) current;
    }

    public <E extends T> E switchTo(Class<E> targetState) {
        return switchTo(targetState, null);
    }

    @SuppressWarnings("unchecked")
    public <E extends T> E switchTo(Class<E> targetState, Object params) {
        // start must be called first, because current is read here. On a switch from A to B, A
        // sees targetClass B in onStop, and then B gets previousClass A and targetClass null
        // before onStart. Switching to the same class stops and restarts the same instance.
        Class previousClass = current.getClass();
        current.targetClass = targetState;
        // onStop在getInstance(targetState)之前调用
        current.active = false;
        current.onStop();
        current = stateCache.getInstance(targetState);
        current.previousClass = previousClass;
        current.targetClass = null;
        current.active = true;
        current.onStart(params);
        if (listener != null) {
            listener.onSwitched(previousClass, targetState);
        }
        return (E) current;
    }

    protected void onCreated(T state) {
    }

    public interface StateChangeListener {
        void onSwitched(Class previousClass, Class targetClass);
    }

    public static abstract class State {

        StateController controller;
        volatile Class previousClass;
        volatile Class targetClass;
        volatile boolean active;

        @SuppressWarnings("unchecked")
        protected <T extends State> T navigateTo(Class<T> targetState) {
            return (T) controller.switchTo(targetState);
        }

        @SuppressWarnings("unchecked")
        protected <T extends State> T navigateTo(Class<T> targetState, Object params) {
            return (T) controller.switchTo(targetState, params);
        }

        protected boolean isActive() {
            return active;
        }

        public void onCreate() {
        }

        public void onStart(Object params) {
        }

        public void onStop() {
        }

    }
}
