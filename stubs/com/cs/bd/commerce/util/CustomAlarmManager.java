// Stand-in for the app maker's commerce SDK alarm manager: one named CustomAlarm per key.
package com.cs.bd.commerce.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class CustomAlarmManager {

    private static volatile CustomAlarmManager instance;

    private final Context appContext;
    private final Map<String, CustomAlarm> alarms = new HashMap<>();

    private CustomAlarmManager(Context appContext) {
        this.appContext = appContext;
    }

    /** One manager per application (a new Application, as between Robolectric tests, gets a new one). */
    public static CustomAlarmManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        CustomAlarmManager m = instance;
        if (m == null || m.appContext != app) {
            synchronized (CustomAlarmManager.class) {
                m = instance;
                if (m == null || m.appContext != app) {
                    m = new CustomAlarmManager(app);
                    instance = m;
                }
            }
        }
        return m;
    }

    /** The alarm group of this name, made on first use; alarm ids are scoped to it. */
    public synchronized CustomAlarm getAlarm(String name) {
        CustomAlarm alarm = alarms.get(name);
        if (alarm == null) {
            alarm = new CustomAlarm(appContext, name);
            alarms.put(name, alarm);
        }
        return alarm;
    }
}
