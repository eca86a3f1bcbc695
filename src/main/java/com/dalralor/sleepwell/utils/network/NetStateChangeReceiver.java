/*
 * Broadcast receiver that turns connectivity-change broadcasts into calls on registered
 * NetworkListener objects. A single shared instance, created lazily by InstanceHolder, is what
 * register and unregister attach to a Context and what addListener and removeListener change, so
 * listeners only hear events after register has been called. On each broadcast the network type is
 * resolved and then either every listener's onNetworkUnavailable or every listener's
 * onNetworkChanged is called.
 */
package com.dalralor.sleepwell.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态变化广播监听
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    private List<NetworkListener> listeners;

    {
        listeners =  new ArrayList<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, though the filter set in register admits only this one.
        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkType networkType = NetworkTypeResolver.resolve(context);
            Log.i("NetStateChangeReceiver", networkType.toString());
            notifyListeners(networkType);
        }
    }

    public static void register(Context context) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(InstanceHolder.instance, filter);
    }

    public static void unregister(Context context) {
        // Context.unregisterReceiver throws IllegalArgumentException if the instance is not
        // currently registered.
        context.unregisterReceiver(InstanceHolder.instance);
    }

    public static void addListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        // contains uses equals, so a listener already present is not added a second time.
        if (!InstanceHolder.instance.listeners.contains(listener)) {
            InstanceHolder.instance.listeners.add(listener);
        }
    }

    public static void removeListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        if (InstanceHolder.instance.listeners == null) {
            return;
        }
        InstanceHolder.instance.listeners.remove(listener);
    }

    private void notifyListeners(NetworkType networkType) {
        if (networkType == NetworkType.NETWORK_NO) {
            // Listeners must not add or remove themselves from inside a callback, since changing
            // the ArrayList during this loop throws ConcurrentModificationException.
            for (NetworkListener listener : listeners) {
                listener.onNetworkUnavailable();
            }
        } else {
            for (NetworkListener listener : listeners) {
                listener.onNetworkChanged(networkType);
            }
        }
    }

    private static class InstanceHolder {
        private static final NetStateChangeReceiver instance = new NetStateChangeReceiver();
    }
}
