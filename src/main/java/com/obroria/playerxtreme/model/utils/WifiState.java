/*
 * Asks the Wi-Fi system service, reached through the application context, on every call; nothing
 * is cached.
 */
package com.obroria.playerxtreme.model.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obroria.playerxtreme.PlayerExtremeApp;

/**
 * The device's Wi-Fi as Android's Wi-Fi manager reports it.
 */
public final class WifiState {

    private WifiState() {
    }

    private static WifiManager getWifiManager() {
        // The application context is used, so no activity needs to be alive.
        return (WifiManager) PlayerExtremeApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled() {
        return getWifiManager().isWifiEnabled();
    }

    /**
     * The SSID of the connected network as the system gives it, usually in double quotes
     * ("\"HomeNet\""); "" when there is no connection info or the system can't tell the name.
     */
    public static String getWifiName() {
        WifiInfo info = getWifiManager().getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // A real name is returned as the system gives it, quotes included; only a missing name or
        // the system's unknown marker becomes "".
        return ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid) ? "" : ssid;
    }
}
