/*
 * Detects a JVM-level HTTP proxy and an active VPN network through ConnectivityManager.
 */
package com.mivoria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import app.core.ApplicationHolder;

/**
 * 检查设备是否开着代理或VPN
 */
public class ProxyChecker {

    public static boolean isProxyEnabled() {
        // True when the http.proxyHost system property is set and non-empty.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public static boolean isVpnConnected() {
        Context context = ApplicationHolder.getInstance().getAppContext();
        // A missing app context or connectivity service means false rather than an exception.
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        // False when there is no active network or no capabilities for it; true only when the
        // active network uses VPN transport.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
