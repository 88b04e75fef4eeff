/*
 * Stores the history as one JSON array string under a single key in a private preferences file.
 * Every read parses it afresh and every add rewrites the whole array. The singleton has no state
 * of its own; synchronized just serializes the read-modify-write within this process.
 */
package com.obroria.playerxtreme.presentation.vlc;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.playerxtreme.PlayerExtremeApp;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The stream URLs opened so far, newest first and each once, kept in the app's shared preferences
 * so they last across restarts.
 */
public final class UrlHistoryManager {

    private static final String PREFS = "url_history";
    private static final String KEY_URLS = "urls";

    private static UrlHistoryManager instance;

    private UrlHistoryManager() {
    }

    public static synchronized UrlHistoryManager getInstance() {
        if (instance == null) {
            instance = new UrlHistoryManager();
        }
        return instance;
    }

    private static SharedPreferences getPreferences() {
        return PlayerExtremeApp.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A new list on each call, newest first.
     */
    public synchronized ArrayList<String> getUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        try {
            // A missing key falls back to "[]", so a fresh install reads an empty list.
            JSONArray stored = new JSONArray(getPreferences().getString(KEY_URLS, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                urls.add(stored.getString(i));
            }
        } catch (JSONException e) {
            // An unreadable history is treated as empty.
        }
        return urls;
    }

    /**
     * Puts url first; an equal entry further down is removed.
     */
    public synchronized void addUrl(String url) {
        ArrayList<String> urls = getUrls();
        // remove matches with equals, so only an identical string is dropped: with [b, a], adding
        // a gives [a, b].
        urls.remove(url);
        urls.add(0, url);
        // apply writes to disk asynchronously, but the preferences object already holds the new
        // value, so a getUrls right after sees it.
        getPreferences().edit().putString(KEY_URLS, new JSONArray(urls).toString()).apply();
    }
}
