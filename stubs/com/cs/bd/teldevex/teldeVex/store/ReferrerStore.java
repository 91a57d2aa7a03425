// Stand-in for the app maker's buy-channel SDK referrer store: the install referrer and the channel it gave.
package com.cs.bd.teldevex.teldeVex.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.teldevex.teldeVex.bean.TeldeVexBean;
import com.teldevex.TeldeVexController;

import java.util.Locale;

/**
 * SharedPreferences of the buy-channel SDK. A referrer is handled once (markReferrerHandled);
 * saving a channel publishes it through TeldeVexController.
 */
public final class ReferrerStore {

    private static final String PREFS = "teldevex_referrer";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_HANDLED = "referrer_handled";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_CHANNEL_REFERRER = "channel_referrer";

    private static volatile ReferrerStore instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private ReferrerStore(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ReferrerStore getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ReferrerStore s = instance;
        if (s == null || s.appContext != app) {
            synchronized (ReferrerStore.class) {
                s = instance;
                if (s == null || s.appContext != app) {
                    s = new ReferrerStore(app);
                    instance = s;
                }
            }
        }
        return s;
    }

    /** False once a referrer has been handled: the install referrer is applied only once. */
    public boolean canHandleReferrer() {
        return !prefs.getBoolean(KEY_HANDLED, false);
    }

    public void markReferrerHandled() {
        prefs.edit().putBoolean(KEY_HANDLED, true).commit();
    }

    /** The raw referrer kept by saveReferrer, or null. */
    public String getStoredReferrer() {
        return prefs.getString(KEY_REFERRER, null);
    }

    public void saveReferrer(String referrer) {
        prefs.edit().putString(KEY_REFERRER, referrer).commit();
    }

    /**
     * The utm_source of a referrer query ("utm_source=fb&utm_medium=cpc" gives "fb"), or "" when
     * it has none.
     */
    public String parseUtmSource(String referrer) {
        String value = queryValue(referrer, "utm_source");
        return value == null ? "" : value;
    }

    /**
     * Saves the channel named by utmSource (organic when the referrer is organic) with its user
     * type, then publishes it.
     */
    public void saveTeldeVex(String utmSource, String referrer) {
        int type = userTypeOf(utmSource, referrer);
        String channel = type == TeldeVexBean.USER_TYPE_ORGANIC || TextUtils.isEmpty(utmSource)
                ? TeldeVexBean.CHANNEL_ORGANIC : utmSource;
        String oldChannel = prefs.getString(KEY_CHANNEL, null);
        int oldType = prefs.getInt(KEY_USER_TYPE, -1);
        prefs.edit()
                .putString(KEY_CHANNEL, channel)
                .putInt(KEY_USER_TYPE, type)
                .putString(KEY_CHANNEL_REFERRER, referrer == null ? "" : referrer)
                .commit();
        boolean changed = !channel.equals(oldChannel) || type != oldType;
        TeldeVexController.getInstance(appContext).publishChannel(changed);
    }

    /** True once a channel (organic included) has been saved. */
    public boolean hasTeldeVex() {
        return prefs.contains(KEY_CHANNEL);
    }

    /** The saved channel, or null when none is saved yet. */
    public TeldeVexBean loadTeldeVexBean() {
        String channel = prefs.getString(KEY_CHANNEL, null);
        if (channel == null) {
            return null;
        }
        return new TeldeVexBean(channel, prefs.getInt(KEY_USER_TYPE, TeldeVexBean.USER_TYPE_ORGANIC));
    }

    /**
     * Organic: no utm_source, a Play store organic one ("google-play", "(not set)", "(direct)") or
     * utm_medium=organic. Facebook ads: a utm_source with "facebook", or "fb". Google ads: a gclid,
     * or utm_source adwords/googleads/google_ads. Anything else is another paid source.
     */
    static int userTypeOf(String utmSource, String referrer) {
        String source = utmSource == null ? "" : utmSource.trim().toLowerCase(Locale.US);
        String medium = queryValue(referrer, "utm_medium");
        if (source.isEmpty() || source.equals("google-play") || source.equals("(not set)")
                || source.equals("(direct)") || source.equals("organic")
                || (medium != null && medium.equalsIgnoreCase("organic"))) {
            return TeldeVexBean.USER_TYPE_ORGANIC;
        }
        if (source.contains("facebook") || source.equals("fb")) {
            return TeldeVexBean.USER_TYPE_FACEBOOK;
        }
        if (queryValue(referrer, "gclid") != null || source.equals("adwords")
                || source.equals("googleads") || source.equals("google_ads")) {
            return TeldeVexBean.USER_TYPE_GOOGLE_ADS;
        }
        return TeldeVexBean.USER_TYPE_OTHER_PAID;
    }

    /** The value of key in an "a=b&c=d" query, or null when the key is absent. */
    private static String queryValue(String query, String key) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            if (k.trim().equalsIgnoreCase(key)) {
                return eq >= 0 ? pair.substring(eq + 1).trim() : "";
            }
        }
        return null;
    }
}
