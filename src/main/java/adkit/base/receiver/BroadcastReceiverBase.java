/*
 * Binds a receiver to a single action. register adds it on the application context with a filter
 * for that action and marks it not exported, so broadcasts from other apps are not delivered.
 * onReceive only logs the action; subclasses override it and call super.
 */
package adkit.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.core2.FlowLog;

/**
 * 只接收一个action的广播接收器，用{@link #register(Context)}动态注册
 */
public abstract class BroadcastReceiverBase extends BroadcastReceiver {

    protected final String tag;
    private final String action;

    public BroadcastReceiverBase(String tag, String action) {
        this.tag = tag;
        this.action = action;
    }

    public void register(Context context) {
        ContextCompat.registerReceiver(context.getApplicationContext(), this, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FlowLog.debug(tag, "onReceive: " + intent.getAction());
    }
}
