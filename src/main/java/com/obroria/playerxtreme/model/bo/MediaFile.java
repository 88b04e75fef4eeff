package com.obroria.playerxtreme.model.bo;

import com.obroria.playerxtreme.model.bl.FileUtil;

import java.io.File;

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

    public MediaFile() {
    }

    public MediaFile(String path) {
        setPath(path);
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
        String parent = getPath() == null ? null : new File(getPath()).getParent();
        return parent == null ? "" : parent;
    }
}
