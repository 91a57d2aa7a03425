// Stand-in for the app maker's buy-channel SDK entry point: works out the user's channel from the install referrer.
package com.teldevex;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.teldevex.teldeVex.bean.TeldeVexBean;
import com.cs.bd.teldevex.teldeVex.statistic.GaStatistics;
import com.cs.bd.teldevex.teldeVex.store.ReferrerStore;

/**
 * The install referrer comes from the JVM system property "standin.install.referrer" (the real SDK
 * reads it from the Play store); absent or empty means an organic install. init() hands a new
 * referrer to GaReceiverUtils, which saves the channel it names; with no usable referrer the user
 * is organic. Listeners hear the channel once it is known, on the main thread.
 */
public final class TeldeVexApi {

    /** The system property that carries the install referrer. */
    public static final String REFERRER_PROPERTY = "standin.install.referrer";

    private static final String TAG = "buychannelsdk";

    private static volatile boolean debug;

    /** Told the user's channel (e.g. "organic" or a utm_source) each time it is published. */
    public interface TeldeVexListener {
        void onTeldeVexChanged(String teldeVex);
    }

    private TeldeVexApi() {
    }

    /** Runs in every process: readies the SDK state; debug turns on the SDK's logging. */
    public static void preInit(boolean debugMode, Application app) {
        if (debugMode) {
            setDebugMode();
        }
        TeldeVexController.getInstance(app);
    }

    /** Adds the SDK's own debug lines (they still go through LogUtils' switch). */
    public static void setDebugMode() {
        debug = true;
    }

    /** Main process only: keeps the params and works out the channel on a worker thread. */
    public static void init(final Application app, BuySdkInitParams params) {
        TeldeVexController.getInstance(app).setParams(params);
        CustomThreadExecutorProxy.getInstance().execute(() -> resolveChannel(app));
    }

    private static void resolveChannel(Application app) {
        ReferrerStore store = ReferrerStore.getInstance(app);
        TeldeVexController controller = TeldeVexController.getInstance(app);
        String referrer = System.getProperty(REFERRER_PROPERTY);
        if (debug) {
            LogUtils.d(TAG, "install referrer: " + referrer);
        }
        if (!TextUtils.isEmpty(referrer) && store.canHandleReferrer()) {
            GaReceiverUtils.analyseReferrer(app, referrer);
        }
        if (!store.hasTeldeVex()) {
            // No referrer, or one that was not applied: organic until a referrer says otherwise.
            store.saveTeldeVex("", "");
        } else if (!controller.isChannelKnown()) {
            controller.publishChannel(false);
        }
        GaStatistics.flush(app);
    }

    /** The user's channel, or null while it is unknown. */
    public static TeldeVexBean getTeldeVexBean(Context context) {
        return TeldeVexController.getInstance(context).getTeldeVexBean();
    }

    public static void registerTeldeVexListener(Application app, TeldeVexListener listener) {
        if (listener != null) {
            TeldeVexController.getInstance(app).addListener(listener);
        }
    }
}
