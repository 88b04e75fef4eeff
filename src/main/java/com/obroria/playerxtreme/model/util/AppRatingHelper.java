/*
 * A static counter in front of one preferences file: the first call loads the count and the flag
 * into memory, later calls change that copy and write each change back with apply, and
 * showRatingDialog adds the offer dialog by tag.
 */
package com.obroria.playerxtreme.model.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.obroria.playerxtreme.presentation.browse.OfferDialogFragment;

/**
 * Decides when to offer rating the app: once the counted starts (onActivityStarted, one per
 * opened network share) reach RATING_THRESHOLD, until the user has rated. The count and the rated
 * flag are stored in shared preferences; this class keeps a copy of them in memory.
 */
public final class AppRatingHelper {

    /** Starts counted before the offer is shown. */
    public static final int RATING_THRESHOLD = 5;

    private static final String PREFS = "app_rating";
    private static final String KEY_STARTS = "starts";
    private static final String KEY_RATED = "rated";
    private static final String DIALOG_TAG = "OfferDialog";

    /**
     * False until the first synchronized call reads the file; every method goes through load.
     */
    private static boolean loaded = false;
    private static int starts;
    private static boolean rated;

    private AppRatingHelper() {
    }

    /**
     * Drops the copy in memory, so the next call reads the stored state again.
     */
    public static synchronized void reset() {
        loaded = false;
    }

    private static SharedPreferences load(Context context) {
        // The application context, so any activity or service context reaches the same file.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!loaded) {
            starts = preferences.getInt(KEY_STARTS, 0);
            rated = preferences.getBoolean(KEY_RATED, false);
            loaded = true;
        }
        return preferences;
    }

    public static synchronized void onActivityStarted(Context context) {
        SharedPreferences preferences = load(context);
        // The fifth counted start makes starts 5, which reaches RATING_THRESHOLD, so
        // shouldShowRating is true from then on unless the user has rated.
        starts++;
        preferences.edit().putInt(KEY_STARTS, starts).apply();
    }

    public static synchronized boolean shouldShowRating(Context context) {
        load(context);
        // The count is never reset, so once it passes the threshold every check offers again until
        // markRated(true).
        return !rated && starts >= RATING_THRESHOLD;
    }

    public static synchronized void markRated(Context context, boolean isRated) {
        SharedPreferences preferences = load(context);
        // Passing false clears the flag and lets the offer return, because starts is never
        // lowered.
        rated = isRated;
        preferences.edit().putBoolean(KEY_RATED, rated).apply();
    }

    /**
     * Shows OfferDialogFragment unless it is already showing. It may be called while the activity
     * stops, after its state was saved, so the state loss is allowed: a lost offer is only shown
     * again later.
     */
    public static void showRatingDialog(FragmentActivity activity) {
        // The tag check stops a second dialog from being added while one is attached.
        if (activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG) == null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(OfferDialogFragment.newInstance(), DIALOG_TAG)
                    .commitAllowingStateLoss();
        }
    }
}
