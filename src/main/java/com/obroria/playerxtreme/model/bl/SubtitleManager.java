/*
 * Pairs a media file with sibling subtitle files by base name and extension, looks each one up in
 * the Subtitle table by path, and inserts a record only when none exists, so repeated scans reuse
 * the same rows.
 */
package com.obroria.playerxtreme.model.bl;

import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the subtitle files of a media: the files in its folder with the same base name and a
 * subtitle extension ("movie.mp4" has "movie.srt"). Each one is stored as a Subtitle record the
 * first time it is found, so the library's subtitle list knows it.
 */
public final class SubtitleManager {

    private static final String[] SUBTITLE_EXTENSIONS = {"srt", "ssa", "ass", "vtt", "sub"};

    private static final SubtitleManager instance = new SubtitleManager();

    private SubtitleManager() {
    }

    public static SubtitleManager getInstance() {
        return instance;
    }

    /**
     * The subtitles found beside the media on disk, in the folder's listing order; empty when the
     * media's folder can't be listed (e.g. network media).
     */
    public static List<Subtitle> getSubtitles(MediaFile mediaFile) {
        List<Subtitle> subtitles = new ArrayList<>();
        File media = new File(mediaFile.getPath());
        File folder = media.getParentFile();
        // getParentFile is null for a bare file name, and listFiles is null for a missing or
        // unreadable folder; both end with the empty list.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return subtitles;
        }
        String baseName = getBaseName(media.getName());
        for (File file : files) {
            String name = file.getName();
            // The base-name match is exact and case-sensitive: "movie.mp4" pairs with "movie.srt"
            // but not with "movie.en.srt" (base "movie.en") or "Movie.srt"; the extension test
            // ignores case, so "movie.SRT" counts.
            if (!file.isFile() || !getBaseName(name).equals(baseName) || !FileUtil.hasExtension(name, SUBTITLE_EXTENSIONS)) {
                continue;
            }
            String path = file.getAbsolutePath();
            List<Subtitle> stored = Subtitle.find(Subtitle.class, "file_Path=?", path);
            Subtitle subtitle;
            if (stored.isEmpty()) {
                // A file subtitle has no track id; OptionsFragment loads it by its path.
                subtitle = new Subtitle(name, "", false);
                subtitle.setFilePath(path);
                subtitle.save();
            } else {
                // When several rows share the path, the first one returned is used.
                subtitle = stored.get(0);
            }
            subtitles.add(subtitle);
        }
        return subtitles;
    }

    private static String getBaseName(String name) {
        int dot = name.lastIndexOf('.');
        // Only the last extension is cut: "a.b.srt" gives "a.b", and a name without a dot is its
        // own base.
        return dot < 0 ? name : name.substring(0, dot);
    }
}
