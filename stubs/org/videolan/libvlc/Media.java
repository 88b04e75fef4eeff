// Stand-in for libVLC's org.videolan.libvlc.Media (native code, can't run on a JVM).
// A media is just its URI; Meta.Title is its name. No parsing, no native handle.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;

public class Media {
    public static final int TYPE_FILE = 1;
    public static final int TYPE_DIRECTORY = 2;

    public static class Meta {
        public static final int Title = 0;
    }

    private final Uri uri;
    private String displayTitle = null;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Meta.Title is the name: the display title if one was set, else the last path segment of the URI,
     * or its host when there is none. Other ids have no value here.
     */
    public String getMeta(int id) {
        if (id != Meta.Title) return null;
        if (displayTitle != null) return displayTitle;
        String name = uri.getLastPathSegment();
        return name != null ? name : uri.getHost();
    }

    public void setDisplayTitle(String title) {
        displayTitle = title;
    }

    /**
     * TYPE_DIRECTORY for a file:// URI naming a folder on disk, TYPE_FILE otherwise.
     */
    public int getType() {
        // The type is decided from the disk, unlike libVLC's Media, which reports the type found
        // by its native code.
        if ("file".equals(uri.getScheme()) && new File(uri.getPath()).isDirectory()) return TYPE_DIRECTORY;
        return TYPE_FILE;
    }
}
