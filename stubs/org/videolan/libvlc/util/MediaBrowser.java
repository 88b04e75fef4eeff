// Stand-in for libVLC's org.videolan.libvlc.util.MediaBrowser (native code, can't run on a JVM).
// No network discovery is possible here: discoverNetworkShares reports the shares named in the
// system property "playerxtreme.shares" (comma-separated URIs, none by default). browse lists a
// file:// folder from disk; other schemes report nothing. Reports are made synchronously on the
// caller's thread, and each run ends with onBrowseEnd.
package org.videolan.libvlc.util;

import android.content.Context;
import android.net.Uri;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class MediaBrowser {

    public interface EventListener {
        void onMediaAdded(int index, Media media);
        /**
         * This stub never calls onMediaRemoved; libVLC's browser calls it when an item it reported
         * goes away.
         */
        void onMediaRemoved(int index, Media media);
        void onBrowseEnd();
    }

    private final LibVLC libVLC;
    private final EventListener listener;
    private boolean released = false;

    public MediaBrowser(LibVLC libVLC, EventListener listener) {
        this.libVLC = libVLC;
        this.listener = listener;
    }

    public MediaBrowser(Context context, EventListener listener) {
        this(new LibVLC(context), listener);
    }

    public void discoverNetworkShares() {
        int index = 0;
        for (String share : System.getProperty("playerxtreme.shares", "").split(",")) {
            share = share.trim();
            if (share.isEmpty()) continue;
            added(index++, new Media(libVLC, Uri.parse(share)));
        }
        ended();
    }

    /**
     * For a file:// URI, reports the folder's sub-folders and files sorted by name (ignoring case),
     * hidden ones skipped.
     */
    public void browse(Uri uri) {
        File[] files = "file".equals(uri.getScheme()) ? new File(uri.getPath()).listFiles() : null;
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
            int index = 0;
            for (File file : files) {
                if (file.isHidden()) continue;
                added(index++, new Media(libVLC, Uri.fromFile(file)));
            }
        }
        ended();
    }

    /** No report is made after this. */
    public void release() {
        // Only stops reports; libVLC's release also frees the native browser.
        released = true;
    }

    private void added(int index, Media media) {
        if (!released) listener.onMediaAdded(index, media);
    }

    private void ended() {
        if (!released) listener.onBrowseEnd();
    }
}
