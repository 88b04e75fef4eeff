/*
 * Reduces connectivity broadcasts to real Wi-Fi on/off flips by comparing each one with the last
 * state seen, and passes each flip to one static listener.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obroria.playerxtreme.model.utils.WifiState;
import com.obroria.playerxtreme.presentation.listeners.FavoritesListener;

/**
 * Receives the system's connectivity changes (registered by FileManagerActivity while it lives)
 * and tells the listener when Wi-Fi was switched on or off. Connectivity changes for other
 * reasons, such as mobile data, are not passed on, because the listener treats every call as a
 * switch of the Wi-Fi state.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * Static and shared, so only the most recently set listener is told; null silences the
     * receiver.
     */
    public static FavoritesListener listener;

    // The state last passed on, first read when the activity registers this receiver.
    private boolean wifiEnabled = WifiState.isWifiEnabled();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean enabled = WifiState.isWifiEnabled();
        if (enabled == wifiEnabled) return;
        // Recorded even when no listener is set, so a listener set later hears only of flips after
        // that point.
        wifiEnabled = enabled;
        if (listener != null) listener.onWifiStateChanged();
    }
}
