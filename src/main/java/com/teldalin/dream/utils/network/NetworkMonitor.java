/*
 * Tracks the device's active network as one of three NetworkType values in a single static
 * ConnectionTracker. Connectivity broadcasts keep it current, and whenever the type changes it
 * tells live listeners which NetworkState transition happened. init creates the tracker, which
 * reads the current network first and then registers a receiver on the application context.
 * release clears the listeners, unregisters the receiver and drops the tracker. The static queries
 * give NONE-based answers while no tracker exists, and addListener does nothing until init has
 * run.
 */
package com.teldalin.dream.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NetworkMonitor {
    public interface NetworkStateListener {
        void onStateChanged(NetworkState state);
    }

    public enum NetworkType {NONE, WIFI, MNG}

    static class ConnectionTracker {
        final Context appContext;

        /**
         * Starts at NONE, so the first refresh in the constructor records the current type without
         * telling anyone, because the listener list is still empty then.
         */
        NetworkType type = NetworkType.NONE;
        boolean connected = false;
        BroadcastReceiver receiver;
        /**
         * Listeners are held weakly, so registering one does not keep it alive; entries whose
         * referent has been collected are pruned whenever the list is walked.
         */
        ArrayList<WeakReference<NetworkStateListener>> listeners = new ArrayList<>();

        ConnectionTracker(Context ctx) {
            // Keeping the application context means the receiver registration is not bound to the
            // lifetime of the context passed in.
            appContext = ctx.getApplicationContext();
            refreshNetworkState(ctx);
            registerReceiver();
        }

        void registerReceiver() {
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context,
                                          Intent internalIntent) {
                        refreshNetworkState(context);
                    }
                };

                appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }

        void reset() {
            listeners.clear();
            unregisterReceiver();
        }

        void unregisterReceiver() {
            if (receiver != null) {
                // Nulling the field lets registerReceiver register again later, and it stops a
                // second call from reaching the context, which throws for a receiver that is not
                // registered.
                appContext.unregisterReceiver(receiver);
                receiver = null;
            }
        }

        // Adds the listener if absent; removes it when remove is set. Cleared references are dropped on the way.
        void updateListener(NetworkStateListener listener, boolean remove) {
            for (int i = 0; i < listeners.size(); ++i) {
                NetworkStateListener existing = listeners.get(i).get();
                // Stepping i back after a removal keeps the element that shifted into slot i from
                // being skipped.
                if (existing == null) {
                    listeners.remove(i);
                    --i;
                } else if (listener == existing) {
                    if (remove) listeners.remove(i);
                    return;
                }
            }

            listeners.add(new WeakReference<>(listener));
        }

        void refreshNetworkState(Context ctx) {
            ConnectivityManager connMgr = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            NetworkType currentType = NetworkType.NONE;
            if (networkInfo != null && networkInfo.isAvailable()) {
                if ("WIFI".equals(networkInfo.getTypeName()))
                    currentType = NetworkType.WIFI;
                else
                    currentType = NetworkType.MNG;

                connected = true;
            } else connected = false;

            // Only a change of type reaches listeners; a change of the connected flag alone does
            // not.
            if (currentType != type) {
                NetworkState newState;
                // The old type picks the first half of the state name and the new type the second:
                // old WIFI and new MNG give WIFI_MOBILE, and old MNG (the default branch) with new
                // NONE gives MOBILE_NONE.
                switch (type) {
                    case WIFI:
                        newState = currentType == NetworkType.NONE ? NetworkState.WIFI_NONE : NetworkState.WIFI_MOBILE;
                        break;
                    case NONE:
                        newState = currentType == NetworkType.WIFI ? NetworkState.NONE_WIFI : NetworkState.NONE_MOBILE;
                        break;
                    default:
                        newState = currentType == NetworkType.NONE ? NetworkState.MOBILE_NONE : NetworkState.MOBILE_WIFI;
                        break;
                }

                // The type is stored before listeners run, so a listener that calls isWifi or
                // isConnected already sees the new value.
                type = currentType;

                for (int i = 0; i < listeners.size(); ++i) {
                    NetworkStateListener listener = listeners.get(i).get();
                    if (listener != null) {
                        listener.onStateChanged(newState);
                    } else {
                        listeners.remove(i--);
                    }
                }
            }
        }
    }

    private static ConnectionTracker monitor = null;

    public static boolean isConnected() {
        // Reads the tracked type rather than the tracker's connected flag.
        return monitor != null && monitor.type != NetworkType.NONE;
    }

    public static boolean isWifi() {
        return monitor != null && monitor.type == NetworkType.WIFI;
    }

    public static boolean isMobile() {
        return monitor != null && monitor.type == NetworkType.MNG;
    }

    // "0" followed by the ordinal of the current network type
    public static String getNetworkTypeCode() {
        return "0" + (monitor != null ? monitor.type : NetworkType.NONE).ordinal();
    }

    public static String getNetworkTypeName() {
        return (monitor != null ? monitor.type : NetworkType.NONE).name();
    }

    public static void addListener(NetworkStateListener listener) {
        if (monitor != null) {
            monitor.updateListener(listener, false);
        }
    }

    public static void removeListener(NetworkStateListener listener) {
        if (monitor != null) {
            monitor.updateListener(listener, true);
        }
    }

    /**
     * Calls made while a tracker exists are ignored, so the first context passed is used until
     * release.
     */
    public static void init(Context ctx) {
        if (monitor == null) {
            monitor = new ConnectionTracker(ctx);
        }
    }

    public static void release() {
        if (monitor != null) {
            monitor.reset();
            monitor = null;
        }
    }
}
