/*
 * A media row that takes its kind from the extension and fills its MediaInfo lazily. parseItem
 * runs readMediaInfo on an AsyncTask, which opens a MediaMetadataRetriever, reads the duration and
 * resolution, caches a thumbnail for local videos, and hands the result back on the main thread
 * before it calls the listener. The parsing flag ties the two halves together, so each object runs
 * one parse at a time.
 */
package com.obroria.playerxtreme.model.bo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.model.bl.FileUtil;
import com.obroria.playerxtreme.presentation.listeners.Refreshable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * A video or audio file, local or on a network share. Size is in MB. Its media info stays null
 * until the file is parsed.
 */
public class MediaFile extends Item {

    private float fileSize;
    private boolean isAudio;
    private boolean isNetworkMedia;
    private String artWorkUrl;
    private String subtitleName;
    private String libraryName;
    private transient MediaInfo mediaInfo;
    private transient OmdbInfo omdbInfo;
    // True while parseItem reads the file, so a row bound again meanwhile doesn't start another.
    private transient boolean parsing;

    public MediaFile() {
    }

    public MediaFile(String path) {
        setPath(path);
        // The title keeps the extension: "/movies/Clip.MKV" gets the title "Clip.MKV" and type 1,
        // while "notes.txt" gets type 3; audio and video share type 1.
        setTitle(new File(path).getName());
        isAudio = FileUtil.isAudio(path);
        setType(isAudio || FileUtil.isVideo(path) ? 1 : 3);
    }

    public float getFileSize() {
        return fileSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public boolean isNetworkMedia() {
        return isNetworkMedia;
    }

    public void setNetworkMedia(boolean networkMedia) {
        isNetworkMedia = networkMedia;
    }

    public String getArtWorkUrl() {
        return artWorkUrl;
    }

    public String getSubtitleName() {
        return subtitleName;
    }

    public void setSubtitleName(String subtitleName) {
        this.subtitleName = subtitleName;
    }

    public void setLibraryName(String libraryName) {
        this.libraryName = libraryName;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public OmdbInfo getOmdbInfo() {
        return omdbInfo;
    }

    /**
     * The folder holding the file, "" when the path has none.
     */
    public String getParentDirectoryPath() {
        // A null path or a bare name both give "".
        String parent = getPath() == null ? null : new File(getPath()).getParent();
        return parent == null ? "" : parent;
    }

    /**
     * Reads the duration, the resolution and, for a local video, a frame as thumbnail (a JPEG in
     * the app's cache) in the background. The media info is then set, an empty one when the file
     * can't be read, and listener.refresh() is called on the main thread.
     */
    public void parseItem(final Refreshable listener) {
        // AsyncTask must be started from the main thread, where onPostExecute also runs, so this
        // flag needs no lock.
        if (parsing) {
            return;
        }
        parsing = true;
        // execute() runs tasks one after another on AsyncTask's shared serial executor, so many
        // rows parse in sequence, not in parallel.
        new AsyncTask<Void, Void, MediaInfo>() {
            @Override
            protected MediaInfo doInBackground(Void... params) {
                return readMediaInfo();
            }

            @Override
            protected void onPostExecute(MediaInfo info) {
                // Set even when reading failed, so after one attempt getMediaInfo returns a
                // non-null, possibly empty, info.
                mediaInfo = info;
                parsing = false;
                // The listener must not be null; it is called on the main thread.
                listener.refresh();
            }
        }.execute();
    }

    private MediaInfo readMediaInfo() {
        MediaInfo info = new MediaInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isNetworkMedia) {
                // The overload that takes a header map handles URLs; an empty map sends no extra
                // headers.
                retriever.setDataSource(getPath(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(getPath());
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                // A non-numeric value throws NumberFormatException, which is caught below and
                // leaves the rest of the info empty.
                info.setDuration(Long.parseLong(duration));
            }
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null && height != null) {
                info.setResolution(width + "x" + height);
            }
            if (!isNetworkMedia && !isAudio) {
                // The cache name is the path's hashCode, so a thumbnail written once is reused on
                // every later parse of the same path.
                File thumbnail = new File(PlayerExtremeApp.getAppContext().getCacheDir(), "thumbnails/" + getPath().hashCode() + ".jpg");
                if (!thumbnail.exists()) {
                    Bitmap frame = retriever.getFrameAtTime();
                    if (frame != null) {
                        thumbnail.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(thumbnail);
                        try {
                            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        } finally {
                            out.close();
                        }
                    }
                }
                // Checked again because no frame may have been found, in which case the thumbnail
                // stays null.
                if (thumbnail.exists()) {
                    info.setThumbnail(thumbnail.getAbsolutePath());
                }
            }
        } catch (RuntimeException | IOException e) {
            Log.w("MediaFile", "Can't read " + getPath(), e);
        } finally {
            try {
                // release() has its own try because it can throw, and a failure here must not lose
                // the info already gathered.
                retriever.release();
            } catch (Exception e) {
                Log.w("MediaFile", "Can't release the retriever", e);
            }
        }
        return info;
    }
}
