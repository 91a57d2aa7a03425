// Stand-in for the app maker's ad SDK store of the last client parameters (obfuscated k.c_2 in the first commit).
package com.cs.bd.ad.params;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ClientParams last handed to AdSdkApi (initSDK or setClientParams) in
 * SharedPreferences, so the SDK's requests can tell where the user came from even before the app
 * sends them again after a restart.
 */
public final class ClientParamsStore {

    private static final String PREFS = "cs_ad_client_params";
    private static final String KEY_TELDEVEX = "teldevex";
    private static final String KEY_TELDEVEX_TYPE = "teldevex_type";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_UPGRADED = "upgraded";

    private static volatile ClientParamsStore instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private ClientParamsStore(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ClientParamsStore getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ClientParamsStore s = instance;
        if (s == null || s.appContext != app) {
            synchronized (ClientParamsStore.class) {
                s = instance;
                if (s == null || s.appContext != app) {
                    s = new ClientParamsStore(app);
                    instance = s;
                }
            }
        }
        return s;
    }

    public void save(ClientParams params) {
        if (params == null) {
            return;
        }
        prefs.edit()
                .putString(KEY_TELDEVEX, params.getTeldeVex())
                .putString(KEY_TELDEVEX_TYPE, params.getTeldeVexType())
                .putLong(KEY_INSTALL_TIME, params.getInstallTime())
                .putBoolean(KEY_UPGRADED, params.isUpgraded())
                .apply();
    }

    /** The buy-channel user type of the last saved params ("" when none was saved). */
    public String getTeldeVexType() {
        return prefs.getString(KEY_TELDEVEX_TYPE, "");
    }
}
