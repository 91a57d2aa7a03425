package app.core2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关的工具类
 */

public class NetworkUtils {

    /**
     * A null context, a missing service, no active network or an exception from the query all
     * count as unavailable.
     */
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

}
