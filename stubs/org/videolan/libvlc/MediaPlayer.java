// Stand-in for libVLC's org.videolan.libvlc.MediaPlayer (native code, can't run on a JVM).
// It renders and decodes nothing and has no clock: the time moves only through setTime. The
// length of a local file is read with MediaMetadataRetriever (0 when unknown). Embedded subtitle
// tracks can't be known here, so the track list is empty; one subtitle is active at a time,
// either a track id (-1 = none) or a subtitle file.
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private Media media = null;
    private boolean playing = false;
    private long time = 0;
    private long length = 0;
    private final List<TrackDescription> spuTracks = new ArrayList<TrackDescription>();
    private int spuTrack = -1;
    private String subtitleFile = null;

    /**
     * The libVLC argument is ignored; libVLC's MediaPlayer creates its native player from it.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public void setMedia(Media media) {
        this.media = media;
        playing = false;
        time = 0;
        length = readLength(media);
        spuTrack = -1;
        subtitleFile = null;
    }

    public void play() {
        playing = media != null;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        time = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** Length in ms, 0 if unknown. */
    public long getLength() {
        return length;
    }

    public TrackDescription[] getSpuTracks() {
        return spuTracks.toArray(new TrackDescription[0]);
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    /** -1 disables subtitles; otherwise the id must be one of getSpuTracks. Clears the subtitle file. */
    public boolean setSpuTrack(int id) {
        if (id != -1) {
            boolean known = false;
            for (TrackDescription track : spuTracks) {
                if (track.id == id) known = true;
            }
            if (!known) return false;
        }
        spuTrack = id;
        subtitleFile = null;
        return true;
    }

    /** Shows the given subtitle file instead of any track. */
    public boolean setSubtitleFile(String path) {
        // Always returns true, even for a missing file; libVLC passes the path to its native
        // player and returns that result.
        subtitleFile = path;
        spuTrack = -1;
        return true;
    }

    public String getSubtitleFile() {
        return subtitleFile;
    }

    public void release() {
        playing = false;
        media = null;
    }

    private static long readLength(Media media) {
        if (media == null || !"file".equals(media.getUri().getScheme())) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(media.getUri().getPath());
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }
}
