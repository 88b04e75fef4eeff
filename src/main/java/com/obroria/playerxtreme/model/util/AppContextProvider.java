/*
 * A lazily created LibVLC shared app-wide; it needs PlayerExtremeApp.onCreate to have run, because
 * that sets the context it is built with.
 */
package com.obroria.playerxtreme.model.util;

import com.obroria.playerxtreme.PlayerExtremeApp;

import org.videolan.libvlc.LibVLC;

/**
 * Holds the one play engine of the app, made on first use with the application context.
 */
public final class AppContextProvider {

    private static LibVLC libVlc;

    private AppContextProvider() {
    }

    public static synchronized LibVLC getLibVlc() {
        // Synchronized, so concurrent first calls still build only one instance.
        if (libVlc == null) {
            libVlc = new LibVLC(PlayerExtremeApp.getAppContext());
        }
        return libVlc;
    }
}
