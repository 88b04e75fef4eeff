/*
 * Process-wide map from a server's root URI to the credentials typed for it; every access
 * synchronizes on the class, so callers on different threads see one map.
 */
package com.obroria.playerxtreme.model.bl;

import android.net.Uri;

import com.obroria.playerxtreme.model.bo.ServerCredentials;

import java.util.HashMap;
import java.util.Map;

/**
 * Credentials typed for servers while the app runs, by server root URI. Saved servers keep their
 * own copy in NetworkFav, so nothing here outlives the process.
 */
public final class CredentialStore {

    private static final Map<Uri, ServerCredentials> credentials = new HashMap<Uri, ServerCredentials>();

    private CredentialStore() {
    }

    /**
     * The stored entry itself, so changes made on it are kept; null when there is none.
     */
    public static synchronized ServerCredentials get(Uri uri) {
        return credentials.get(uri);
    }

    public static synchronized void put(Uri uri, ServerCredentials serverCredentials) {
        credentials.put(uri, serverCredentials);
    }

    public static synchronized void remove(Uri uri) {
        // Removing an absent key does nothing.
        credentials.remove(uri);
    }

    /**
     * True when credentials for any server are stored.
     */
    public static synchronized boolean hasCredentials() {
        return !credentials.isEmpty();
    }
}
