/*
 * Stateless path and name helpers: extension tests decide what is media, the season tag regex
 * splits a title into a name and an "S01E02" part, and the rest derive parent folders, MIME types,
 * a sort order and server URL checks.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.obroria.playerxtreme.model.bo.Item;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers on file paths and names used by the media library.
 */
public final class FileUtil {

    /** The file extensions that count as video. */
    public static final String[] VIDEO_EXTENSIONS = {"mp4", "mkv", "avi", "mov", "wmv", "flv", "3gp", "m4v", "mpg", "mpeg", "webm", "ts"};
    /** The file extensions that count as audio. */
    public static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "aac", "wav", "ogg", "flac", "wma", "opus"};

    /** A season or episode tag such as "S01" or "S01E02" in a title. */
    private static final Pattern TITLE_DETAILS = Pattern.compile("\\bS\\d{1,2}(E\\d{1,3})?\\b", Pattern.CASE_INSENSITIVE);

    private FileUtil() {
    }

    /**
     * The title without its season or episode tag and what follows it: "Lost S01E02" gives "Lost".
     */
    public static String getTitleName(String title) {
        Matcher matcher = TITLE_DETAILS.matcher(title);
        // With no tag the whole title comes back trimmed; the \b boundaries keep "XS01" and "S012"
        // from matching.
        return matcher.find() ? title.substring(0, matcher.start()).trim() : title.trim();
    }

    /**
     * The season or episode tag of the title, upper case ("lost s01" gives "S01"); "" when it has none.
     */
    public static String getTitleDetails(String title) {
        Matcher matcher = TITLE_DETAILS.matcher(title);
        // Only the first tag counts, and its episode part is kept: "show s02e10 x" gives "S02E10".
        return matcher.find() ? matcher.group().toUpperCase(Locale.US) : "";
    }

    /**
     * Height of the system status bar in pixels, 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, which selects the 0 result.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isVideo(String path) {
        return hasExtension(path, VIDEO_EXTENSIONS);
    }

    public static boolean isAudio(String path) {
        return hasExtension(path, AUDIO_EXTENSIONS);
    }

    /**
     * Exact match against lower-case entries; getExtension lower-cases first, so "MOVIE.MKV"
     * matches "mkv".
     */
    static boolean hasExtension(String path, String[] extensions) {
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
        // The dot must come after the last slash: "/a.b/file" has its dot at 2, before the slash
        // at 4, and gives ""; "clip.tar.MP4" gives "mp4" and "clip." gives "".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getMimeType(String path) {
        // Null when MimeTypeMap has no entry for the extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
    }

    public static float round(float value, int decimals) {
        // Float.toString makes it round the printed decimal, not the binary value: 2.675f becomes
        // "2.675" and rounds half up to 2.68, where new BigDecimal(2.675f) would give 2.67. NaN or
        // infinity makes the constructor throw NumberFormatException.
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * The name of the folder holding path, "" when there is none.
     */
    public static String getParentFolderName(String path) {
        String parent = getParentPath(path);
        // "/movie.mp4" has parent "/", whose name is "", so it also gives "".
        return parent.isEmpty() ? "" : new File(parent).getName();
    }

    /**
     * The path of the folder holding path, "" when there is none.
     */
    public static String getParentPath(String path) {
        String parent = new File(path).getParent();
        // A bare name such as "movie.mp4" has no parent in File, hence "".
        return parent == null ? "" : parent;
    }

    /**
     * Most recently played first.
     */
    public static void sortByAccessDate(List<? extends Item> items) {
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item first, Item second) {
                // The arguments are swapped for descending order; never-played rows keep -1 and
                // land last, and Long.compare avoids the overflow a subtraction could hit.
                return Long.compare(second.getAccessDate(), first.getAccessDate());
            }
        });
    }

    /**
     * A server URL as the add-share dialog builds it: a scheme, a host made of letters, digits,
     * dots, dashes and underscores (a name or an IP address, no spaces), and a number as the port
     * when one is given. "smb://192.0.2.5" and "ftp://nas:2121/Movies" pass; "smb://My Share"
     * and "ftp://nas:abc" do not.
     */
    public static boolean isValidUri(String uri) {
        Uri parsed = Uri.parse(uri);
        String host = parsed.getHost();
        // getPort() is -1 both when no port is given and when it isn't a number, so a colon in the
        // authority requires a parsed port.
        return parsed.getScheme() != null && host != null && host.matches("[A-Za-z0-9._-]+")
                && (parsed.getEncodedAuthority().indexOf(':') < 0 || parsed.getPort() != -1);
    }
}
