/*
 * Receives connectivity broadcasts through the base class and turns each one into onNetworkChanged
 * with availability read from NetworkUtils when the broadcast arrives, not taken from the intent's
 * extras.
 */
package adkit.base.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.core2.NetworkUtils;

/**
 * 监听网络连接的变化
 */
public abstract class NetworkListener extends BroadcastReceiverBase {

    public NetworkListener() {
        super("NetworkListener", ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        onNetworkChanged(context, NetworkUtils.isNetworkAvailable(context));
    }

    public void onNetworkChanged(Context context, boolean connected) {
    }
}
