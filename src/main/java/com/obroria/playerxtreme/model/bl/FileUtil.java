package com.obroria.playerxtreme.model.bl;

import android.webkit.MimeTypeMap;

import com.obroria.playerxtreme.model.bo.Item;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Helpers on file paths and names used by the media library.
 */
public final class FileUtil {

    /** The file extensions that count as video. */
    public static final String[] VIDEO_EXTENSIONS = {"mp4", "mkv", "avi", "mov", "wmv", "flv", "3gp", "m4v", "mpg", "mpeg", "webm", "ts"};
    /** The file extensions that count as audio. */
    public static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "aac", "wav", "ogg", "flac", "wma", "opus"};

    private FileUtil() {
    }

    public static boolean isVideo(String path) {
        return hasExtension(path, VIDEO_EXTENSIONS);
    }

    public static boolean isAudio(String path) {
        return hasExtension(path, AUDIO_EXTENSIONS);
    }

    private static boolean hasExtension(String path, String[] extensions) {
        String extension = getExtension(path);
        for (String candidate : extensions) {
            if (candidate.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    private static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getMimeType(String path) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
    }

    public static float round(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * The name of the folder holding path, "" when there is none.
     */
    public static String getParentFolderName(String path) {
        String parent = getParentPath(path);
        return parent.isEmpty() ? "" : new File(parent).getName();
    }

    /**
     * The path of the folder holding path, "" when there is none.
     */
    public static String getParentPath(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /**
     * Most recently played first.
     */
    public static void sortByAccessDate(List<? extends Item> items) {
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item first, Item second) {
                return Long.compare(second.getAccessDate(), first.getAccessDate());
            }
        });
    }
}
