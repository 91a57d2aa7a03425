/*
 * Keeps one shared instance that init() registers with the Application. onActivityCreated appends
 * the activity and onActivityDestroyed removes it, so hasTopActivity is true while any created
 * activity has not yet been destroyed. Resume and pause events are passed to the listeners in the
 * order they were added. Listeners can only be added.
 */
package app.core2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.core.ApplicationHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用中存活的Activity栈，并把Activity的恢复、暂停通知给监听者
 */
public class ActivityStack extends ActivityLifecycleAdapter {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private final List<ActivityListener> listeners = new ArrayList<>();

    /**
     * 注册到Application，需要在{@link ApplicationHolder#init}之后调用
     */
    public static void init() {
        ((Application) ApplicationHolder.getInstance().getAppContext()).registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public boolean hasTopActivity() {
        return !activities.isEmpty();
    }

    public void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Iterates over a copy, so a listener that adds another listener during the callback
        // causes no ConcurrentModificationException; the new listener is first called on the next
        // event.
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityListener listener : new ArrayList<>(listeners)) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    public interface ActivityListener {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }
}
