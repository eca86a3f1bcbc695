/*
 * Maps the active connection reported by ConnectivityManager to a NetworkType value.
 */
package com.dalralor.sleepwell.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 获取当前网络类型
 */
public class NetworkTypeResolver {

    /**
     * NETWORK_NO when no network is connected; otherwise the type of the active one.
     */
    public static NetworkType resolve(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network and an active network that is not yet connected both count as no
        // network.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            // Any other transport, such as Ethernet or Bluetooth, is reported as unknown rather
            // than as no network.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
