/*
 * Static access to one preferences file: the grid order is read afresh on every getter call and
 * written by save in a single edit, and the access stamp goes to the Sugar MediaFile row, so the
 * "access" order has data.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.playerxtreme.model.bo.MediaFile;

/**
 * The order of the grids, kept in the "SortPreferences" preferences: the sort key ("name",
 * "date", "access" or "size"), ascending or not, and folders first or mixed with the files.
 * Until the user saves an order, the getters give the newest first (date, descending) with
 * folders first. It also records when a stored media file was last played, which "access" sorts
 * by.
 */
public final class SortPreferences {

    public static final String SORT_NAME = "name";
    public static final String SORT_DATE = "date";
    public static final String SORT_ACCESS = "access";
    public static final String SORT_SIZE = "size";

    private static final String PREFERENCES = "SortPreferences";
    private static final String KEY_SORT_BY = "sortBy";
    private static final String KEY_ASCENDING = "ascending";
    private static final String KEY_FOLDERS_FIRST = "foldersFirst";

    /**
     * getInstance hands out this object, but every method is static, so it carries no state.
     */
    private static final SortPreferences instance = new SortPreferences();

    private SortPreferences() {
    }

    public static SortPreferences getInstance() {
        return instance;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getSortBy(Context context) {
        // Each getter reads the preferences again, so the next call sees a save.
        return getPreferences(context).getString(KEY_SORT_BY, SORT_DATE);
    }

    public static boolean isAscending(Context context) {
        return getPreferences(context).getBoolean(KEY_ASCENDING, false);
    }

    public static boolean isFoldersFirst(Context context) {
        return getPreferences(context).getBoolean(KEY_FOLDERS_FIRST, true);
    }

    /**
     * True once an order has been saved.
     */
    public static boolean isSaved(Context context) {
        // Only the sort key is checked; save always writes all three keys together, so its
        // presence means the other two were saved too.
        return getPreferences(context).contains(KEY_SORT_BY);
    }

    public static void save(Context context, String sortBy, boolean ascending, boolean foldersFirst) {
        getPreferences(context).edit()
                .putString(KEY_SORT_BY, sortBy)
                .putBoolean(KEY_ASCENDING, ascending)
                .putBoolean(KEY_FOLDERS_FIRST, foldersFirst)
                .apply();
    }

    /**
     * Stamps the stored media file with this id as played now.
     */
    public static void updateAccessDate(Context context, long id) {
        MediaFile mediaFile = MediaFile.findById(MediaFile.class, id);
        // findById gives null for an id with no row, so a removed file is skipped without error.
        if (mediaFile != null) {
            // Wall-clock milliseconds, which FileUtil.sortByAccessDate puts first as the newest.
            mediaFile.setAccessDate(System.currentTimeMillis());
            mediaFile.save();
        }
    }
}
