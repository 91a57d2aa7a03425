/*
 * Reports when the app as a whole moves between foreground and background by counting started
 * activities through one lifecycle callback registered on the application. A count going from zero
 * to one calls onForeground, and a count going from one to zero calls onBackground. register sets
 * the listener that receives these calls and attaches the callback, so no events arrive before it
 * runs.
 */
package com.mivoria.push.headsup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivoria.application.LuckyApplication;

/**
 * 前台切换监听 */
public class ForegroundWatcher {
    private ForegroundListener listener;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Number of activities currently between onStart and onStop. A new activity starts before
        // the previous one stops, so switching from A to B counts 1, 2, 1 and raises no background
        // event.
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;

            if (startedCount == 1 && listener != null) {
                listener.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0 && listener != null) {
                listener.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public void register(ForegroundListener foregroundListener) {
        Application application = LuckyApplication.getApplicationInstance();

        this.listener = foregroundListener;

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister() {
        LuckyApplication.getApplicationInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
}
