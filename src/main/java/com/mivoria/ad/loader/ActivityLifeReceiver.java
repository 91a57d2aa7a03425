/*
 * Tracks which page paths are open, fed by broadcasts on an action string built from this class's
 * name. onReceive drops intents without a usable life code or path and passes the rest to
 * onLifeEvent, which adds or removes the path in a synchronized set; isIdle reads that set
 * together with the active flag.
 */
package com.mivoria.ad.loader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import adkit.base.receiver.BroadcastReceiverBase;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

//通过广播接收页面生命周期事件，记录当前的页面路径
public class ActivityLifeReceiver extends BroadcastReceiverBase {
    /**
     * Senders must use this exact string: the canonical class name plus ".ACTION".
     */
    private static final String actionName = ActivityLifeReceiver.class.getCanonicalName() + ".ACTION";
    private final Set<String/*path*/> activePaths = Collections.synchronizedSet(new HashSet<>());
    /**
     * Becomes true on the first valid event and is never cleared here.
     */
    private volatile boolean active;

    public ActivityLifeReceiver() {
        super("ActivityLifeReceiver", actionName);
    }

    /**
     * True before any valid event or while any path is recorded; false only after events arrived
     * and the set has emptied.
     */
    public boolean isIdle() {
        return !activePaths.isEmpty() || !active;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        int life = intent.getIntExtra("life", -1);
        String path = intent.getStringExtra("path");
        boolean fromClient = intent.getBooleanExtra("from_client", false);
        boolean isFinishing = intent.getBooleanExtra("is_finishing", false);
        // A missing life extra reads as -1 and is dropped, as is an empty path; fromClient and
        // isFinishing are forwarded but not used by onLifeEvent.
        if (life >= 1 && !TextUtils.isEmpty(path)) {
            active = true;
            onLifeEvent(life, path, fromClient, isFinishing);
        }
    }

    // life 为 1 时记录页面，为 2 时移除页面
    public void onLifeEvent(int life, String path, boolean fromClient, boolean isFinishing) {
        // Codes other than 1 and 2 still set active but change no path; adding a path twice keeps
        // one entry.
        if (1 == life) {
            activePaths.add(path);
        } else if (2 == life) {
            activePaths.remove(path);
        }
    }
}
