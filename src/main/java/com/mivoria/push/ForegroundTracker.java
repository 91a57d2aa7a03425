/*
 * Tracks whether any of the app's activities is started by counting onActivityStarted and
 * onActivityStopped callbacks registered on the application. The first started activity marks the
 * app as foreground. It also gives the persistent notification service a deferred start if one was
 * requested while the app was in the background. The last stop marks the app as background. Until
 * register runs, isInForeground returns false.
 */
package com.mivoria.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivoria.application.LuckyApplication;
import com.mivoria.push.foreground.PersistentNtfForegroundService;

public class ForegroundTracker {
    private static boolean inForeground;

    public static void register() {
        // Each call registers a new callback with its own counter; every one of them writes this
        // same static flag.
        inForeground = false;
        Application app = LuckyApplication.getApplicationInstance();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // Counts activities between onStart and onStop. Moving from activity A to B starts B
            // before A stops, so the count never reaches zero and no background transition is
            // seen.
            private int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Only the 0 to 1 transition triggers, so the deferred service start runs at most
                // once per return to the foreground.
                if (startedCount == 1) {
                    inForeground = true;
                    restartNtfService();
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
                if (startedCount == 0) {
                    inForeground = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private static void restartNtfService() {
        // Start the persistent notification service if an earlier start was deferred
        if (PersistentNtfForegroundService.needsRestart) {
            // Cleared before the start attempt; a failing startForeground inside the service can
            // set it again.
            PersistentNtfForegroundService.needsRestart = false;
            PersistentNtfForegroundService.startIfAllowed();
        }
    }

    public static boolean isInForeground() {
        return inForeground;
    }
}
