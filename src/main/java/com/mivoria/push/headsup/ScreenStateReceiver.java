/*
 * Forwards screen-on, screen-off and unlock broadcasts to one listener through a receiver
 * registered at runtime on the application context. register can be called again to swap the
 * listener. The registered flag keeps the receiver from being registered or unregistered twice.
 */
package com.mivoria.push.headsup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.application.LuckyApplication;

public class ScreenStateReceiver extends BroadcastReceiver {
    private static final String TAG = "heads_up_ntf";

    private ScreenStateListener listener;

    private boolean registered = false;

    public ScreenStateReceiver register(ScreenStateListener screenStateListener) {
        Context context = LuckyApplication.getContext();

        this.listener = screenStateListener;

        // Screen on and off broadcasts are delivered only to receivers registered in code, not to
        // ones declared in the manifest.
        if (!registered) {
            IntentFilter screenOnFilter = new IntentFilter();
            screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenOnFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(this, screenOnFilter);
            registered = true;
        }
        return this;
    }

    public void unregister() {
        if (registered) {
            Context context = LuckyApplication.getContext();
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the flag is checked first.
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LogUtils.v(TAG, "");
            listener.onScreenOn();

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LogUtils.v(TAG, "");
            listener.onScreenOff();

        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // User present arrives once the keyguard is dismissed, separately from screen on.
            LogUtils.v(TAG, "");
            listener.onUserPresent();
        }
    }

    public interface ScreenStateListener {

        void onScreenOn();

        void onScreenOff();

        void onUserPresent();

    }

}
