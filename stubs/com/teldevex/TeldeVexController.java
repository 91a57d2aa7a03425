// Stand-in for the app maker's buy-channel SDK controller: the SDK's run-time state and channel listeners.
package com.teldevex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.teldevex.teldeVex.bean.TeldeVexBean;
import com.cs.bd.teldevex.teldeVex.store.ReferrerStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the init parameters, the referrer being applied, the channel once known and the listeners
 * waiting for it. The channel itself lives in ReferrerStore; listeners are called on the main
 * thread each time it is published.
 */
public final class TeldeVexController {

    private static final String TAG = "buychannelsdk";

    private static volatile TeldeVexController instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TeldeVexApi.TeldeVexListener> listeners = new ArrayList<>();

    private volatile BuySdkInitParams params;
    private volatile String currentReferrer;
    private TeldeVexBean bean;
    private boolean channelKnown;

    private TeldeVexController(Context appContext) {
        this.appContext = appContext;
    }

    public static TeldeVexController getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TeldeVexController c = instance;
        if (c == null || c.appContext != app) {
            synchronized (TeldeVexController.class) {
                c = instance;
                if (c == null || c.appContext != app) {
                    c = new TeldeVexController(app);
                    instance = c;
                }
            }
        }
        return c;
    }

    /** Forgets the referrer being applied and the channel read so far, before a new referrer. */
    public synchronized void reset() {
        currentReferrer = null;
        bean = null;
    }

    /** The raw referrer being applied now. */
    public void setReferrer(String referrer) {
        currentReferrer = referrer;
        LogUtils.i(TAG, "applying referrer " + referrer);
    }

    void setParams(BuySdkInitParams params) {
        this.params = params;
    }

    /** The init parameters, or null before TeldeVexApi.init. */
    public BuySdkInitParams getParams() {
        return params;
    }

    /** The channel, or null while it is unknown. */
    public synchronized TeldeVexBean getTeldeVexBean() {
        if (bean == null) {
            bean = ReferrerStore.getInstance(appContext).loadTeldeVexBean();
        }
        return bean;
    }

    synchronized boolean isChannelKnown() {
        return channelKnown;
    }

    /**
     * Publishes the stored channel: every listener hears it, and the refresh callback runs when
     * the channel differs from the one stored before (changed).
     */
    public void publishChannel(boolean changed) {
        final List<TeldeVexApi.TeldeVexListener> targets;
        final TeldeVexBean current;
        synchronized (this) {
            bean = null;
            current = getTeldeVexBean();
            if (current == null) {
                return;
            }
            channelKnown = true;
            targets = new ArrayList<>(listeners);
        }
        LogUtils.i(TAG, "channel " + current + (changed ? " (changed)" : ""));
        final BuySdkInitParams p = params;
        mainHandler.post(() -> {
            if (changed && p != null && p.getRefreshListener() != null) {
                p.getRefreshListener().onConfigRefresh();
            }
            for (TeldeVexApi.TeldeVexListener l : targets) {
                l.onTeldeVexChanged(current.getTeldeVex());
            }
        });
    }

    /** Adds a listener; one added after the channel is known hears it at once. */
    void addListener(final TeldeVexApi.TeldeVexListener listener) {
        final TeldeVexBean current;
        synchronized (this) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
            current = channelKnown ? getTeldeVexBean() : null;
        }
        if (current != null) {
            mainHandler.post(() -> listener.onTeldeVexChanged(current.getTeldeVex()));
        }
    }
}
