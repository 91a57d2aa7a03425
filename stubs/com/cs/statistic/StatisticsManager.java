// Stand-in for the app maker's statistics SDK: records every uploaded event in memory and logs it.
package com.cs.statistic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The real SDK queues "||"-joined records and sends them to the maker's statistics server. This
 * one keeps each record, in order, in a list that tests read with getRecorded(), and writes it to
 * the log while logging is on. User id and advertising id are real per-install values.
 */
public final class StatisticsManager {

    /** Log id of the records made by the application-state statistic. */
    public static final int APP_STATE_LOG_ID = 1;

    private static final String TAG = "StatisticsManager";
    private static final String PREFS = "cs_statistic";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_GOOGLE_AD_ID = "google_ad_id";

    private static volatile StatisticsManager instance;

    private static volatile String basicPackage;
    private static volatile String basicVersion;
    private static volatile String basicProvider;

    private static final List<Record> RECORDED = new ArrayList<>();
    private static Application stateApp;
    private static Application.ActivityLifecycleCallbacks stateCallbacks;

    private final Context appContext;
    private volatile boolean logEnabled;
    private volatile boolean jobSchedulerEnabled;

    private StatisticsManager(Context appContext) {
        this.appContext = appContext;
    }

    public static StatisticsManager getInstance(Context context) {
        Context app = appContext(context);
        StatisticsManager m = instance;
        if (m == null || m.appContext != app) {
            synchronized (StatisticsManager.class) {
                m = instance;
                if (m == null || m.appContext != app) {
                    m = new StatisticsManager(app);
                    instance = m;
                }
            }
        }
        return m;
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Package, version and the provider authority the SDK would serve its queue through. */
    public static void initBasicInfo(String packageName, String version, String providerAuthority) {
        basicPackage = packageName;
        basicVersion = version;
        basicProvider = providerAuthority;
    }

    /**
     * Records app foreground/background changes: a start of one of the given activities (or of any
     * activity when trackAll) after none was started is "foreground", the last stop "background".
     * Each record is "state||activity||channel". A second call replaces the first.
     */
    public static synchronized void enableApplicationStateStatistic(Application app, Class<?>[] activities,
                                                                    final String channel, final boolean trackAll) {
        if (stateApp != null && stateCallbacks != null) {
            stateApp.unregisterActivityLifecycleCallbacks(stateCallbacks);
        }
        final Set<Class<?>> tracked = new HashSet<>(activities == null
                ? Collections.<Class<?>>emptyList() : Arrays.asList(activities));
        stateCallbacks = new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0 && (trackAll || tracked.contains(activity.getClass()))) {
                    getInstance(activity).record(APP_STATE_LOG_ID, 0,
                            "foreground||" + activity.getClass().getSimpleName() + "||" + nullToEmpty(channel));
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0 && (trackAll || tracked.contains(activity.getClass()))) {
                    getInstance(activity).record(APP_STATE_LOG_ID, 0,
                            "background||" + activity.getClass().getSimpleName() + "||" + nullToEmpty(channel));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        stateApp = app;
        app.registerActivityLifecycleCallbacks(stateCallbacks);
    }

    /** A random id made once per install and kept in the SDK's preferences. */
    public static String getUserId(Context context) {
        SharedPreferences prefs = prefs(context);
        synchronized (StatisticsManager.class) {
            String id = prefs.getString(KEY_USER_ID, null);
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_USER_ID, id).commit();
            }
            return id;
        }
    }

    /**
     * The advertising id. Off the main thread it is read from the advertising id client and kept;
     * on the main thread the kept value is returned ("" the first time, while a worker reads it).
     */
    public static String getGoogleAdID(Context context) {
        final Context app = appContext(context);
        String id = prefs(app).getString(KEY_GOOGLE_AD_ID, null);
        if (id != null) {
            return id;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return fetchGoogleAdId(app);
        }
        Thread t = new Thread(() -> fetchGoogleAdId(app), "cs-gaid");
        t.setDaemon(true);
        t.start();
        return "";
    }

    private static String fetchGoogleAdId(Context app) {
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
            if (id != null) {
                prefs(app).edit().putString(KEY_GOOGLE_AD_ID, id).apply();
                return id;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "advertising id unavailable: " + e);
        }
        return "";
    }

    private static SharedPreferences prefs(Context context) {
        return appContext(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /** Whether uploads would be batched through JobScheduler; kept, as nothing is sent here. */
    public void setJobSchedulerEnable(boolean enable) {
        jobSchedulerEnabled = enable;
    }

    /** One statistic record: log id, function (business) id and the "||"-joined data. */
    public void uploadStaticData(int logId, int funId, String data) {
        record(logId, funId, data);
    }

    private void record(int logId, int funId, String data) {
        Record r = new Record(logId, funId, nullToEmpty(data), System.currentTimeMillis());
        synchronized (RECORDED) {
            RECORDED.add(r);
        }
        if (logEnabled) {
            Log.d(TAG, r + " pkg=" + basicPackage + " version=" + basicVersion
                    + " provider=" + basicProvider + " jobScheduler=" + jobSchedulerEnabled);
        }
    }

    /** Every record so far, oldest first. */
    public static List<Record> getRecorded() {
        synchronized (RECORDED) {
            return Collections.unmodifiableList(new ArrayList<>(RECORDED));
        }
    }

    /** Forgets the records (for tests). */
    public static void clearRecorded() {
        synchronized (RECORDED) {
            RECORDED.clear();
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** An uploaded record. */
    public static final class Record {
        public final int logId;
        public final int funId;
        public final String data;
        public final long time;

        Record(int logId, int funId, String data, long time) {
            this.logId = logId;
            this.funId = funId;
            this.data = data;
            this.time = time;
        }

        @Override
        public String toString() {
            return "Record{logId=" + logId + ", funId=" + funId + ", data=" + data + "}";
        }
    }
}
