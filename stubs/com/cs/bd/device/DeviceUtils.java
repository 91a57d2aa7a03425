// Stand-in for the app maker's SDK device helper: a stable device id for this install.
package com.cs.bd.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id is a random UUID (32 hex digits) made on first use and kept in SharedPreferences, so it
 * stays the same until the app's data is cleared.
 */
public final class DeviceUtils {

    private static final String PREFS = "cs_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (DeviceUtils.class) {
            String id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).commit();
            }
            return id;
        }
    }
}
