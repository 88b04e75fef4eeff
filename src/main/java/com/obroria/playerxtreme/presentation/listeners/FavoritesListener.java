/*
 * Takes no arguments, so the listener has to read the Wi-Fi state itself.
 */
package com.obroria.playerxtreme.presentation.listeners;

/**
 * Told by ConnectionChangeReceiver when the device's Wi-Fi was switched on or off.
 */
public interface FavoritesListener {
    void onWifiStateChanged();
}
