/*
 * Reads connectivity and SIM details from Android system services. When the context, the service
 * or the active network is missing, each method falls back to false, "NONE" or an empty string.
 */
package app.core2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 网络相关的工具类
 */

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo info = null;
                try {
                    info = conn.getActiveNetworkInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (info != null && info.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The active network's type name (e.g. "WIFI", "MOBILE"), or "NONE" without one.
     */
    public static String getNetType(Context context) {
        ConnectivityManager conn = context != null
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo info = null;
        try {
            info = conn != null ? conn.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stricter than isNetworkAvailable: a network that is available but not yet connected
        // reports "NONE" here.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    /**
     * The SIM's country code in upper case, or "" without a SIM.
     */
    public static String getSimCountry(Context context) {
        TelephonyManager tm = context != null
                ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        String iso = tm != null ? tm.getSimCountryIso() : null;
        // Locale.US keeps the upper-casing independent of the device language, so "us" becomes
        // "US" on every device.
        return iso != null ? iso.toUpperCase(Locale.US) : "";
    }

}
